package ixtedex;

/**
 * Context of an external function expression.
 */
public class LSExternalContext {

	private final LSHandle handle;
	private final long attrsPtr;
	private final int funcId;

	/**
	 * Internal
	 */
	LSExternalContext(LSHandle handle, int funcId) {
		this.handle = handle;

		this.funcId = funcId;
		// The attribute pointer is fetched once here, without a handle check. Every later getter
		// and setter uses this cached pointer.
		this.attrsPtr = EntryPoint.exprAttrs(handle.getSolverPtr(), funcId);
	}

	/**
	 * Sets the expression lower bound value. Only applies for integer expression.
	 * 
	 * @param lowerBound
	 *          The minimal value the expression can take
	 */
	public void setLowerBound(long lowerBound) {
		handle.check();
		// Setters call checkModeling before writing; getters skip it.
		EntryPoint.checkModeling(handle.getSolverPtr());
		// Subtype 2 is the integer code and 4 the double code, the same ones LSExpression.isInt
		// and isDouble test. The subtype is checked before any attribute is written.
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		// setLowerBound(long) and setIntLowerBound write the same "intLowerBound" key, so they are
		// interchangeable. The same pairing holds for every other bound setter and its typed twin.
		EntryPoint.attrsSetLong(attrsPtr, EntryPoint.encodeString("intLowerBound"), lowerBound);
	}

	/**
	 * Sets the expression lower bound value. Only applies for double expression.
	 * 
	 * @param lowerBound
	 *          The minimal value the expression can take
	 */
	public void setLowerBound(double lowerBound) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		EntryPoint.attrsSetDouble(attrsPtr, EntryPoint.encodeString("doubleLowerBound"), lowerBound);
	}

	/**
	 * Sets the expression upper bound value. Only applies for integer expression.
	 * 
	 * @param upperBound
	 *          The maximal value the expression can take
	 */
	public void setUpperBound(long upperBound) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		EntryPoint.attrsSetLong(attrsPtr, EntryPoint.encodeString("intUpperBound"), upperBound);
	}

	/**
	 * Sets the expression upper bound value. Only applies for double expression.
	 * 
	 * @param upperBound
	 *          The maximal value the expression can take
	 */
	public void setUpperBound(double upperBound) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		EntryPoint.attrsSetDouble(attrsPtr, EntryPoint.encodeString("doubleUpperBound"), upperBound);
	}

	/**
	 * Returns the expression lower bound value. Only applies for integer expression.
	 * 
	 * @return The current lower bound
	 */
	public long getIntLowerBound() {
		handle.check();
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		return EntryPoint.attrsGetLong(attrsPtr, EntryPoint.encodeString("intLowerBound"));
	}

	/**
	 * Sets the expression lower bound value. Only applies for integer expression.
	 * 
	 * @param lb
	 *          The minimal value the expression can take
	 */
	public void setIntLowerBound(long lb) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		EntryPoint.attrsSetLong(attrsPtr, EntryPoint.encodeString("intLowerBound"), lb);
	}

	/**
	 * Returns the expression upper bound value. Only applies for integer expression.
	 * 
	 * @return The current upper bound
	 */
	public long getIntUpperBound() {
		handle.check();
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		return EntryPoint.attrsGetLong(attrsPtr, EntryPoint.encodeString("intUpperBound"));
	}

	/**
	 * Sets the expression upper bound value. Only applies for integer expression.
	 * 
	 * @param ub
	 *          The maximal value the expression can take
	 */
	public void setIntUpperBound(long ub) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 2);
		EntryPoint.attrsSetLong(attrsPtr, EntryPoint.encodeString("intUpperBound"), ub);
	}

	/**
	 * Returns the expression lower bound value. Only applies for double expression.
	 * 
	 * @return The current lower bound
	 */
	public double getDoubleLowerBound() {
		handle.check();
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		return EntryPoint.attrsGetDouble(attrsPtr, EntryPoint.encodeString("doubleLowerBound"));
	}

	/**
	 * Sets the expression lower bound value. Only applies for double expression.
	 * 
	 * @param lb
	 *          The minimal value the expression can take
	 */
	public void setDoubleLowerBound(double lb) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		EntryPoint.attrsSetDouble(attrsPtr, EntryPoint.encodeString("doubleLowerBound"), lb);
	}

	/**
	 * Returns the expression upper bound value. Only applies for double expression.
	 * 
	 * @return The current upper bound
	 */
	public double getDoubleUpperBound() {
		handle.check();
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		return EntryPoint.attrsGetDouble(attrsPtr, EntryPoint.encodeString("doubleUpperBound"));
	}

	/**
	 * Defines the expression upper bound value. Only applies for double expression.
	 * 
	 * @param ub
	 *          The maximal value the expression can take
	 */
	public void setDoubleUpperBound(double ub) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		EntryPoint.attrsSetDouble(attrsPtr, EntryPoint.encodeString("doubleUpperBound"), ub);
	}

	/**
	 * Returns true if the expression can return NaN values. Only applies for double expression.
	 * 
	 * @return Whether NaN values are supported
	 */
	public boolean isNanable() {
		handle.check();
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		return EntryPoint.attrsGetBool(attrsPtr, EntryPoint.encodeString("nanable"));
	}

	/**
	 * Sets whether the expression can contain NaN values. Only applies for double expression.
	 * 
	 * @param nanable
	 *          Whether to support NaN double values or not
	 */
	public void setNanable(boolean nanable) {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());
		EntryPoint.checkExprSubType(handle.getSolverPtr(), funcId, 4);
		EntryPoint.attrsSetBool(attrsPtr, EntryPoint.encodeString("nanable"), nanable);
	}

	/**
	 * Enables surrogate modeling for the expression and returns its surrogate parameters.
	 * 
	 * @return The surrogate parameters
	 */
	public LSSurrogateParameters enableSurrogateModeling() {
		handle.check();
		EntryPoint.checkModeling(handle.getSolverPtr());

		// Unlike the bound setters there is no subtype check. The flag is written before the
		// parameters object is created for the same function id.
		EntryPoint.attrsSetBool(attrsPtr, EntryPoint.encodeString("surrogateEnabled"), true);
		return new LSSurrogateParameters(handle, funcId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + handle.hashCode();
		// Equality covers the cached pointer as well as the id. Two contexts for one function are
		// equal only if the native call returned the same pointer both times.
		hash = 53 * hash + (int) (this.attrsPtr ^ (this.attrsPtr >>> 32));
		hash = 53 * hash + funcId;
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
		if (!(obj instanceof LSExternalContext)) {
			return false;
		}
		return ((LSExternalContext) obj).handle.equals(this.handle) && ((LSExternalContext) obj).attrsPtr == this.attrsPtr && ((LSExternalContext) obj).funcId == this.funcId;
	}
}
