package ixtedex;

/**
 * Operators of the expressions. The ordinal of a constant is the engine's operator code, so the
 * declaration order must match the engine's numbering.
 */
public enum LSOperator {
	/**
	 * Boolean decision.
	 */
	Bool,
	/**
	 * Integer decision, with its lower and upper bounds as operands.
	 */
	Int,
	/**
	 * Double decision.
	 */
	Float,
	/**
	 * Interval decision.
	 */
	Interval,
	/**
	 * List decision, with its domain size as operand.
	 */
	List,
	/**
	 * Integer or double constant.
	 */
	Const,
	/**
	 * Sum of the operands.
	 */
	Sum,
	/**
	 * Whether the first operand is lower than or equal to the second one.
	 */
	Leq,
	/**
	 * Array of the operands' values.
	 */
	Array,
	/**
	 * External function, integer or double.
	 */
	ExternalFunction,
	/**
	 * Call of the external function given as first operand, with the other operands as arguments.
	 */
	Call
}
