/*
 * Reads and writes surrogate settings in the attribute block the engine keeps for one external
 * function. The block is fetched once, at construction.
 */
package ixtedex;

/**
 * Surrogate modeling parameters of an external function.
 */
public class LSSurrogateParameters {

	private final LSHandle handle;
	private final long attrsPtr;

	/**
	 * Internal
	 */
	LSSurrogateParameters(LSHandle handle, int funcId) {
		this.handle = handle;
		// Kept in the function's attribute block, beside the bounds of its context.
		this.attrsPtr = EntryPoint.exprAttrs(handle.getSolverPtr(), funcId);
	}

	/**
	 * Sets the maximum number of evaluations of the function.
	 * 
	 * @param evaluationLimit
	 *          Maximum number of evaluations
	 */
	public void setEvaluationLimit(int evaluationLimit) {
		handle.check();
		// Unlike the getter, the setter has the engine check that the model is still open first.
		// The test expects a set made after the model is closed to throw LSException.
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.attrsSetLong(attrsPtr, EntryPoint.encodeString("evaluationLimit"), evaluationLimit);
	}

	/**
	 * Returns the maximum number of evaluations of the function.
	 * 
	 * @return Maximum number of evaluations
	 */
	public int getEvaluationLimit() {
		handle.check();
		return (int) EntryPoint.attrsGetLong(attrsPtr, EntryPoint.encodeString("evaluationLimit"));
	}
}
