/*
 * Reads and writes the values of the environment's single current solution by expression id. The
 * setValue and getValue overloads only pick a typed method from the Java argument type. Lists and
 * arrays come back as wrappers around an engine pointer.
 */
package ixtedex;

/**
 * Current solution: values of the decisions, and of the other expressions computed from them.
 */
public class LSSolution {

	private final LSHandle handle;

	/**
	 * Internal
	 */
	LSSolution(LSHandle handle) {
		this.handle = handle;
	}

	/**
	 * Sets the value of an integer or Boolean decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setValue(LSExpression expr, long value) {
		// Chosen by Java overload resolution: setValue(x, 7) widens 7 to long and lands here,
		// while setValue(x, 7.0) goes to the double setter instead.
		setIntValue(expr, value);
	}

	/**
	 * Sets the value of a double decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setValue(LSExpression expr, double value) {
		setDoubleValue(expr, value);
	}

	/**
	 * Sets the value of an interval decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setValue(LSExpression expr, LSInterval value) {
		setIntervalValue(expr, value);
	}

	/**
	 * Sets the value of an integer or Boolean decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setIntValue(LSExpression expr, long value) {
		handle.check();
		// The test expects setting the value of a non-decision, such as a Sum, to be refused with
		// LSException.
		EntryPoint.solutionSetIntValue(handle.getSolverPtr(), expr.exprId, value);
	}

	/**
	 * Sets the value of a double decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setDoubleValue(LSExpression expr, double value) {
		handle.check();
		EntryPoint.solutionSetDoubleValue(handle.getSolverPtr(), expr.exprId, value);
	}

	/**
	 * Sets the value of an interval decision.
	 * 
	 * @param expr
	 *          Decision
	 * @param value
	 *          New value
	 */
	public void setIntervalValue(LSExpression expr, LSInterval value) {
		handle.check();
		EntryPoint.solutionSetIntervalValue(handle.getSolverPtr(), expr.exprId, value);
	}

	/**
	 * Returns the value of an integer or Boolean expression.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public long getValue(LSExpression expr) {
		// This reads integers only. The test expects reading an integer decision through the
		// double reader to throw, so each type needs its own getter.
		return getIntValue(expr);
	}

	/**
	 * Returns the value of an integer or Boolean expression.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public long getIntValue(LSExpression expr) {
		handle.check();
		return EntryPoint.solutionGetIntValue(handle.getSolverPtr(), expr.exprId);
	}

	/**
	 * Returns the value of a double expression.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public double getDoubleValue(LSExpression expr) {
		handle.check();
		return EntryPoint.solutionGetDoubleValue(handle.getSolverPtr(), expr.exprId);
	}

	/**
	 * Returns the value of an interval expression.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public LSInterval getIntervalValue(LSExpression expr) {
		handle.check();
		// The test expects a fresh interval decision to read as a void interval until a value is
		// set.
		return EntryPoint.solutionGetIntervalValue(handle.getSolverPtr(), expr.exprId);
	}

	/**
	 * Returns the value of a list expression. Changing the returned collection changes the value of
	 * the decision.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public LSCollection getCollectionValue(LSExpression expr) {
		handle.check();
		// Each call builds a new LSCollection over the pointer the engine returns. Adds made
		// through one instance show up in later reads of the same list.
		return new LSCollection(handle, EntryPoint.solutionGetCollectionValue(handle.getSolverPtr(), expr.exprId));
	}

	/**
	 * Returns the value of an array expression.
	 * 
	 * @param expr
	 *          Expression
	 * @return Value
	 */
	public LSArray getArrayValue(LSExpression expr) {
		handle.check();
		// In the test, an array of an integer decision at 4 and a double decision at 1.5 reads
		// back 4 at index 0 and 1.5 at index 1.
		return new LSArray(handle, EntryPoint.solutionGetArrayValue(handle.getSolverPtr(), expr.exprId));
	}

	/**
	 * Returns true if the constraint is violated: its value is 0 or undefined.
	 * 
	 * @param expr
	 *          Expression
	 * @return Whether the expression is a violated constraint
	 */
	public boolean isViolated(LSExpression expr) {
		handle.check();
		// In the test, a Leq constraint x ≤ 4 is violated with x at 6, because its value is 0. It
		// is no longer violated once x is 4.
		return EntryPoint.solutionIsViolated(handle.getSolverPtr(), expr.exprId);
	}

	/**
	 * Returns true if the expression has an undefined value: a double that is NaN.
	 * 
	 * @param expr
	 *          Expression
	 * @return Whether the expression value is undefined
	 */
	public boolean isUndefined(LSExpression expr) {
		handle.check();
		// In the test, a double decision reads as defined at first and as undefined once it is set
		// to Double.NaN.
		return EntryPoint.solutionIsUndefined(handle.getSolverPtr(), expr.exprId);
	}
}
