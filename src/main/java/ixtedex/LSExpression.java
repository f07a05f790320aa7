package ixtedex;

import java.util.Arrays;

/**
 * An expression is only a handle plus a native identifier, so several instances can stand for the
 * same node. Equality compares both fields rather than object identity.
 */
public class LSExpression {

	final LSHandle handle;

	final int exprId;

	/**
	 * Internal
	 */
	LSExpression(LSHandle handle, int exprId) {
		// Construction does not validate exprId; an invalid id only surfaces when a native call
		// uses it.
		this.handle = handle;
		this.exprId = exprId;
	}

	/**
	 * Rejects operands owned by another handle. Null is let through here, so callers that
	 * dereference the operand afterwards throw NullPointerException instead of LSException.
	 */
	private void checkSameModel(LSExpression expr) {
		if (expr != null && this.handle != expr.handle)
			throw new LSException(LSErrorCode.Api.ordinal(), "LSExpression", "checkSameModel",
					"The given element does not belong to the same IxteDex instance", -1);
	}

	/**
	 * Every expression belongs to a model. This method returns a proxy
	 * object to this model.
	 * 
	 * @return Model object
	 */
	public LSModel getModel() {
		handle.check();
		return handle.getSolver().getModel();
	}

	/**
	 * Every expression belongs to a IxteDex instance. This method
	 * returns a reference to the proprietary object.
	 * 
	 * @return IxteDex object
	 */
	public IxteDex getIxteDex() {
		handle.check();
		return handle.getSolver();
	}

	/**
	 * Each expression is composed of an operator and operands. This method
	 * returns the operator type of the current expression. See the
	 * documentation of LSOperator for more information.
	 * 
	 * @return Operator of the expression.
	 */
	public LSOperator getOperator() {
		handle.check();
		int operatorCode = EntryPoint.exprOperator(handle.getSolverPtr(), exprId);
		// The native code is used directly as an ordinal, so the declaration order of LSOperator
		// constants must match the native numbering. An out-of-range code throws
		// ArrayIndexOutOfBoundsException.
		return LSOperator.values()[operatorCode];
	}

	/**
	 * Expressions are internally stored by IxteDex. Each of them has an
	 * unique integer identifier. This method gives access to this identifier.
	 * 
	 * @return : Identifier of the expression
	 */
	public int getIndex() {
		// Checked even though exprId is held locally, so the index of an expression whose handle
		// was closed is not handed out.
		handle.check();
		return exprId;
	}

	/**
	 * True if the expression represents a constant, false otherwise.
	 * 
	 * @return True if the expression represents a constant, false
	 *         otherwise
	 */
	public boolean isConstant() {
		handle.check();
		// Same ordinal convention as getOperator; reordering LSOperator would silently change this
		// test.
		return EntryPoint.exprOperator(handle.getSolverPtr(), exprId) == LSOperator.Const.ordinal();
	}

	/**
	 * True if the expression represents a decision, false otherwise.
	 * 
	 * @return : True if the expression represents a decision, false
	 *         otherwise
	 */
	public boolean isDecision() {
		handle.check();
		return EntryPoint.exprIsDecision(handle.getSolverPtr(), exprId);
	}

	/**
	 * True if the expression is related to a constraint, false otherwise.
	 * 
	 * @return True if the expression is related to a constraint, false
	 *         otherwise
	 */
	public boolean isConstraint() {
		handle.check();
		return EntryPoint.exprIsConstraint(handle.getSolverPtr(), exprId);
	}

	/**
	 * True if the expression is related to an objective, false otherwise.
	 * 
	 * @return True if the expression is related to an objective function.
	 */
	public boolean isObjective() {
		handle.check();
		return EntryPoint.exprIsObjective(handle.getSolverPtr(), exprId);
	}

	/**
	 * True if the expression is a double, false otherwise.
	 * 
	 * @return True if the expression is a double, false otherwise.
	 */
	public boolean isDouble() {
		handle.check();
		// Type codes tested by these predicates are 1 Boolean, 2 integer, 4 double, 8 array, 16
		// collection, 32 function and 64 interval. LSExternalArgumentValues tests the same codes,
		// so change both together.
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 4;
	}

	/**
	 * True if the expression is an integer, false otherwise.
	 * 
	 * @return True if the expression is an integer, false otherwise.
	 */
	public boolean isInt() {
		handle.check();
		int type = EntryPoint.exprType(handle.getSolverPtr(), exprId);
		// Booleans count as integers
		return type == 1 || type == 2;
	}

	/**
	 * True if the expression is a Boolean, false otherwise.
	 * 
	 * @return True if the expression is a Boolean, false otherwise.
	 */
	public boolean isBool() {
		handle.check();
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 1;
	}

	/**
	 * True if the expression is an interval, false otherwise.
	 * 
	 * @return True if the expression is an interval, false otherwise.
	 */
	public boolean isInterval() {
		handle.check();
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 64;
	}

	/**
	 * True if the expression represents an array, false otherwise.
	 * 
	 * @return True if the expression represents an array, false
	 *         otherwise.
	 */
	public boolean isArray() {
		handle.check();
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 8;
	}

	/**
	 * True if the expression represents a collection, false
	 * otherwise.
	 * 
	 * @return : True if the expression represents a collection, false
	 *         otherwise.
	 */
	public boolean isCollection() {
		handle.check();
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 16;
	}

	/**
	 * True if the expression is a function, false
	 * otherwise.
	 * 
	 * @return : True if the expression is a function, false
	 *         otherwise
	 */
	public boolean isFunction() {
		handle.check();
		return EntryPoint.exprType(handle.getSolverPtr(), exprId) == 32;
	}

	/**
	 * Add an operand to the expression.
	 * 
	 * @param operand
	 *          New operand to use
	 */
	public void addOperand(LSExpression operand) {
		handle.check();
		checkSameModel(operand);
		// With a null operand, checkSameModel passes and this dereference throws
		// NullPointerException.
		EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, operand.exprId);
	}

	/**
	 * Add a long operand to the expression. This is a way to create expressions like {@literal expr + operand}.
	 * 
	 * @param operand
	 *          New operand to use
	 */
	public void addOperand(long operand) {
		handle.check();
		// A fresh constant expression is created on every call, so equal values are never shared
		// between operands.
		EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, EntryPoint.createIntConstant(handle.getSolverPtr(), operand));
	}

	/**
	 * Add a double operand to the expression. This is a way to create expressions like {@literal expr + operand}.
	 * 
	 * @param operand
	 *          New operand to use
	 */
	public void addOperand(double operand) {
		handle.check();
		EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, EntryPoint.createDoubleConstant(handle.getSolverPtr(), operand));
	}

	/**
	 * Add all the operands to the expression. This is an alternative way to create expressions like {@literal a + b + c}.
	 * 
	 * <p>
	 * After this operation, this expression represents the term{@literal a + b + c }.
	 * 
	 * @param operands
	 *          New operands
	 */
	public void addOperands(Iterable<LSExpression> operands) {
		handle.check();
		// Each operand is checked and added in turn. An operand from another model therefore
		// throws after the earlier ones were already added. An empty iterable leaves the
		// expression unchanged.
		for (LSExpression operand : operands) {
			checkSameModel(operand);
			EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, operand.exprId);
		}
	}

	/**
	 * Add all the operands to the expression. This is an alternative way to create expressions like {@literal a + b + c}.
	 * 
	 * <p>
	 * After this operation, this expression represents the term {@literal a + b + c }.
	 * 
	 * @param operands
	 *          New operands
	 */
	public void addOperands(long... operands) {
		handle.check();
		for (long operand : operands) {
			EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, EntryPoint.createIntConstant(handle.getSolverPtr(), operand));
		}
	}

	/**
	 * Add all the operands to the expression. This is an alternative way to create expressions like {@literal a + b + c}
	 * .
	 * 
	 * <p>
	 * After this operation, this expression represents the term {@literal a + b + c }.
	 * 
	 * @param operands
	 *          New operands
	 */
	public void addOperands(double... operands) {
		handle.check();
		for (double operand : operands) {
			EntryPoint.exprAddOperand(handle.getSolverPtr(), exprId, EntryPoint.createDoubleConstant(handle.getSolverPtr(), operand));
		}
	}

	/**
	 * Add all the operands to the expression. This is an alternative way
	 * to create expressions like {@literal a + b + c}.
	 * 
	 * <p>
	 * After this operation, this expression represents the term {@literal a + b + c }.
	 * 
	 * @param operands
	 *          New operands
	 */
	public void addOperands(LSExpression... operands) {
		// Goes through the Iterable overload so the same per-operand model check applies.
		addOperands(Arrays.asList(operands));
	}

	/**
	 * Get the ith operand of the expression.
	 * 
	 * @param index
	 *          Operand index.
	 * @return : Ith operand expression.
	 */
	public LSExpression getOperand(int index) {
		handle.check();
		// Returns a new proxy on each call; compare results with equals, not ==.
		return new LSExpression(handle, EntryPoint.exprOperand(handle.getSolverPtr(), exprId, index));
	}

	/**
	 * Set the ith operand of the expression.
	 * 
	 * @param index
	 *          Operand index.
	 * @param operand
	 *          Ith operand expression.
	 */
	public void setOperand(int index, LSExpression operand) {
		handle.check();
		checkSameModel(operand);
		EntryPoint.exprSetOperand(handle.getSolverPtr(), exprId, index, operand.exprId);
	}

	/**
	 * Set the ith operand of the expression to a new integer constant.
	 * 
	 * @param index
	 *          Operand index.
	 * @param constant
	 *          Operand value.
	 */
	public void setOperand(int index, long constant) {
		handle.check();
		EntryPoint.exprSetOperand(handle.getSolverPtr(), exprId, index, EntryPoint.createIntConstant(handle.getSolverPtr(), constant));
	}

	/**
	 * Set the ith operand of the expression to a new double constant.
	 * 
	 * @param index
	 *          Operand index.
	 * @param constant
	 *          Operand value.
	 */
	public void setOperand(int index, double constant) {
		handle.check();
		EntryPoint.exprSetOperand(handle.getSolverPtr(), exprId, index, EntryPoint.createDoubleConstant(handle.getSolverPtr(), constant));
	}

	/**
	 * Get the expression's number of operands.
	 * 
	 * @return Number of operands.
	 */
	public int getNbOperands() {
		handle.check();
		return EntryPoint.exprNbOperands(handle.getSolverPtr(), exprId);
	}

	/**
	 * Set the value of the expression in the current solution.
	 * 
	 * @param value
	 *          Expression value.
	 * @see LSSolution
	 */
	public void setValue(long value) {
		handle.check();
		// Values live in the solver's current solution. This method only forwards to it, so the
		// solution's rules for this expression's type apply.
		handle.getSolver().getSolution().setValue(this, value);
	}

	/**
	 * Set the value of the expression in the current solution.
	 * 
	 * @param value
	 *          Expression value.
	 * @see LSSolution
	 */
	public void setValue(double value) {
		handle.check();
		handle.getSolver().getSolution().setValue(this, value);
	}

	/**
	 * Set the value of the expression in the current solution.
	 * 
	 * @param value
	 *          Expression value.
	 * @see LSSolution
	 */
	public void setValue(LSInterval value) {
		handle.check();
		handle.getSolver().getSolution().setValue(this, value);
	}

	/**
	 * Set the integer value of the expression in the current solution.
	 * 
	 * @param newValue
	 *          New value of the integer expression
	 * @see LSSolution
	 */
	public void setIntValue(long newValue) {
		handle.check();
		handle.getSolver().getSolution().setIntValue(this, newValue);
	}

	/**
	 * Set the double value of the expression in the current solution.
	 * 
	 * @param newValue
	 *          New value of the double expression
	 * @see LSSolution
	 */
	public void setDoubleValue(double newValue) {
		handle.check();
		handle.getSolver().getSolution().setDoubleValue(this, newValue);
	}

	/**
	 * Set the interval value of the expression in the current solution.
	 * 
	 * @param value
	 *          New value of the interval expression
	 * @see LSSolution
	 */
	public void setIntervalValue(LSInterval value) {
		handle.check();
		handle.getSolver().getSolution().setIntervalValue(this, value);
	}

	/**
	 * Return the current integer solution value of the expression.
	 * 
	 * @return Current integer solution value.
	 * @see LSSolution
	 */
	public long getValue() {
		handle.check();
		return handle.getSolver().getSolution().getValue(this);
	}

	/**
	 * Return the current integer solution value of the expression.
	 * 
	 * @return Current integer solution value.
	 * @see LSSolution
	 */
	public long getIntValue() {
		handle.check();
		return handle.getSolver().getSolution().getIntValue(this);
	}

	/**
	 * Return the current double solution value of the expression.
	 * 
	 * @return The current double solution value of the expression.
	 * @see LSSolution
	 */
	public double getDoubleValue() {
		handle.check();
		return handle.getSolver().getSolution().getDoubleValue(this);
	}

	/**
	 * Return the current interval solution value of the expression.
	 * 
	 * @return The current solution interval value of the expression
	 * @see LSSolution
	 */
	public LSInterval getIntervalValue() {
		handle.check();
		return handle.getSolver().getSolution().getIntervalValue(this);
	}

	/**
	 * Return the current collection solution value of the expression.
	 * 
	 * @return The current collection solution value of the expression
	 * @see LSSolution
	 */
	public LSCollection getCollectionValue() {
		handle.check();
		return handle.getSolver().getSolution().getCollectionValue(this);
	}

	/**
	 * Return the current array solution value of the expression.
	 * 
	 * @return The current array solution value.
	 * @see LSSolution
	 */
	public LSArray getArrayValue() {
		handle.check();
		return handle.getSolver().getSolution().getArrayValue(this);
	}

	/**
	 * Get the expression's external context. Will raise an exception if
	 * the expression is not an external function expression.
	 * 
	 * @return External context
	 */
	public LSExternalContext getExternalContext() {
		handle.check();
		// The operator is verified before the context is built, because the context constructor
		// reads this expression's attribute block directly.
		EntryPoint.checkOperator(handle.getSolverPtr(), exprId, LSOperator.ExternalFunction.ordinal());
		return new LSExternalContext(handle, exprId);
	}

	/**
	 * Return true if the expression is violated in the current solution.
	 * 
	 * @return True if the expression is violated.
	 * @see LSSolution
	 */
	public boolean isViolated() {
		handle.check();
		return handle.getSolver().getSolution().isViolated(this);
	}

	/**
	 * Return true if the expression has an undefined value in the current solution.
	 * 
	 * @return Whether the expression value is undefined.
	 */
	public boolean isUndefined() {
		handle.check();
		return handle.getSolver().getSolution().isUndefined(this);
	}

	/**
	 * Set a name for the expression.
	 * 
	 * @param name
	 *          The name to be set
	 */
	public void setName(String name) {
		handle.check();
		EntryPoint.exprSetName(handle.getSolverPtr(), exprId, EntryPoint.encodeStringNoNull(name));
	}

	/**
	 * Return true if a name has been given to the expression.
	 * 
	 * @return True if a name is set for the expression
	 */
	public boolean isNamed() {
		handle.check();
		byte[] name = EntryPoint.exprName(handle.getSolverPtr(), exprId);
		// Both a null and an empty name count as unnamed.
		return name != null && name.length > 0;
	}

	/**
	 * Return the name of the expression.
	 * 
	 * @return Name of the expression
	 */
	public String getName() {
		handle.check();
		return EntryPoint.decodeString(EntryPoint.exprName(handle.getSolverPtr(), exprId));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		handle.check();
		return EntryPoint.decodeString(EntryPoint.exprToString(handle.getSolverPtr(), exprId));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses the handle's identity hash and the id, matching equals. It does not call check, so
		// it keeps working after the handle is closed.
		int hash = 7;
		hash = 53 * hash + handle.hashCode();
		hash = 53 * hash + exprId;
		return hash;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LSExpression)) {
			return false;
		}
		// LSHandle does not override equals, so this compares handle references. Expressions on a
		// handle made by the copy constructor never equal those on the original, even for the same
		// solver.
		return ((LSExpression) obj).handle.equals(this.handle) && ((LSExpression) obj).exprId == this.exprId;
	}
}
