package ixtedex;

/**
 * External function returning an integer, created by LSModel.createIntExternalFunction.
 */
public interface LSIntExternalFunction {

	/**
	 * Called by IxteDex to evaluate the function.
	 * 
	 * @param argumentValues
	 *          Values of the arguments of the call
	 * @return Value of the function
	 */
	long call(LSExternalArgumentValues argumentValues);
}
