package ixtedex;

/**
 * External function returning a double, created by LSModel.createDoubleExternalFunction.
 */
public interface LSDoubleExternalFunction {

	/**
	 * Called by IxteDex to evaluate the function.
	 * 
	 * @param argumentValues
	 *          Values of the arguments of the call
	 * @return Value of the function
	 */
	double call(LSExternalArgumentValues argumentValues);
}
