/*
 * Front for building the model in the engine. Every method checks the shared handle, then forwards
 * to the solver through EntryPoint using the expression's id. New expressions come back as
 * LSExpression wrappers on the same handle, so closing the environment reaches them too. The test
 * expects any change made after close() to throw LSException.
 */
package ixtedex;

/**
 * Mathematical optimization model: expressions, constraints and objectives. Once closed, the model
 * can no longer be changed.
 */
public class LSModel {

	private final LSHandle handle;

	/**
	 * Internal
	 */
	LSModel(LSHandle handle) {
		this.handle = handle;
	}

	/**
	 * Creates an expression with the given operator and operands.
	 * 
	 * @param operator
	 *          Operator of the expression
	 * @param operands
	 *          Operands of the expression
	 * @return Created expression
	 */
	public LSExpression createExpression(LSOperator operator, LSExpression... operands) {
		handle.check();
		// The operator is passed as its ordinal, so LSOperator's declaration order must follow the
		// engine's codes. Operands are attached afterwards by one addOperands call over the whole
		// varargs array, which may be empty.
		LSExpression expr = new LSExpression(handle, EntryPoint.createExpression(handle.getSolverPtr(), operator.ordinal()));
		expr.addOperands(operands);
		return expr;
	}

	/**
	 * Creates an integer external function. IxteDex calls it back whenever it evaluates a Call of it.
	 * 
	 * @param function
	 *          The function to call
	 * @return External function expression
	 */
	public LSExpression createIntExternalFunction(LSIntExternalFunction function) {
		handle.check();
		// The engine receives a lambda that wraps its raw argument pointer in a new
		// LSExternalArgumentValues on the same handle for every evaluation, then calls the user's
		// function with it.
		return new LSExpression(handle, EntryPoint.createIntExternalFunction(handle.getSolverPtr(), argumentsPtr -> function.call(new LSExternalArgumentValues(handle, argumentsPtr))));
	}

	/**
	 * Creates a double external function. IxteDex calls it back whenever it evaluates a Call of it.
	 * 
	 * @param function
	 *          The function to call
	 * @return External function expression
	 */
	public LSExpression createDoubleExternalFunction(LSDoubleExternalFunction function) {
		handle.check();
		return new LSExpression(handle, EntryPoint.createDoubleExternalFunction(handle.getSolverPtr(), argumentsPtr -> function.call(new LSExternalArgumentValues(handle, argumentsPtr))));
	}

	/**
	 * Declares the expression as a constraint.
	 * 
	 * @param expr
	 *          Expression to constrain
	 */
	public void constraint(LSExpression expr) {
		handle.check();
		EntryPoint.modelConstraint(handle.getSolverPtr(), expr.exprId);
	}

	/**
	 * Declares the expression as an objective to minimize.
	 * 
	 * @param expr
	 *          Expression to minimize
	 */
	public void minimize(LSExpression expr) {
		handle.check();
		// false marks a minimized objective; maximize passes true for the same expression id.
		EntryPoint.modelObjective(handle.getSolverPtr(), expr.exprId, false);
	}

	/**
	 * Declares the expression as an objective to maximize.
	 * 
	 * @param expr
	 *          Expression to maximize
	 */
	public void maximize(LSExpression expr) {
		handle.check();
		EntryPoint.modelObjective(handle.getSolverPtr(), expr.exprId, true);
	}

	/**
	 * Closes the model: it can no longer be changed.
	 */
	public void close() {
		handle.check();
		EntryPoint.modelClose(handle.getSolverPtr());
	}
}
