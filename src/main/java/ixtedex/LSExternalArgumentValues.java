package ixtedex;

/**
 * Values associated to external function arguments for its evaluation. This contains the values associated to an
 * external function expression that can be used to retrieve its parameters.
 */
public class LSExternalArgumentValues {

	private final LSHandle handle;
	/**
	 * Raw native pointer used without a check of its own; handle.check only guards the solver
	 * reference.
	 */
	private final long argumentsPtr;

	/**
	 * Internal
	 */
	LSExternalArgumentValues(LSHandle handle, long argumentsPtr) {
		this.handle = handle;
		this.argumentsPtr = argumentsPtr;
	}

	/**
	 * Returns a reference to the proprietary object.
	 * 
	 * @return IxteDex object
	 */
	public IxteDex getIxteDex() {
		handle.check();
		return handle.getSolver();
	}

	/**
	 * Returns whether the i-th argument value is undefined.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is undefined.
	 */
	public boolean isUndefined(int index) {
		handle.check();
		return EntryPoint.argumentsIsUndefined(argumentsPtr, index);
	}

	/**
	 * Returns whether the i-th argument value is a Boolean.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is a Boolean.
	 */
	public boolean isBool(int index) {
		handle.check();
		return EntryPoint.argumentsType(argumentsPtr, index) == 1;
	}

	/**
	 * Returns whether the i-th argument value is an integer.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is an integer.
	 */
	public boolean isInt(int index) {
		handle.check();
		int type = EntryPoint.argumentsType(argumentsPtr, index);
		// Booleans count as integers
		return type == 1 || type == 2;
	}

	/**
	 * Returns whether the i-th argument is a double.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is a double.
	 */
	public boolean isDouble(int index) {
		handle.check();
		return EntryPoint.argumentsType(argumentsPtr, index) == 4;
	}

	/**
	 * Returns whether the i-th argument value is an interval.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is an interval.
	 */
	public boolean isInterval(int index) {
		handle.check();
		return EntryPoint.argumentsType(argumentsPtr, index) == 64;
	}

	/**
	 * Returns whether the i-th argument value is a collection.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is a collection.
	 */
	public boolean isCollection(int index) {
		handle.check();
		return EntryPoint.argumentsType(argumentsPtr, index) == 16;
	}

	/**
	 * Returns whether the i-th argument value is an array.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Whether the i-th argument value is an array.
	 */
	public boolean isArray(int index) {
		handle.check();
		return EntryPoint.argumentsType(argumentsPtr, index) == 8;
	}

	/**
	 * Returns the value associated to the i-th argument when it is an integer.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Value
	 */
	public long getIntValue(int index) {
		handle.check();
		return EntryPoint.argumentsGetInt(argumentsPtr, index);
	}

	/**
	 * Returns the value associated to the i-th argument when it is a double.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Value
	 */
	public double getDoubleValue(int index) {
		handle.check();
		return EntryPoint.argumentsGetDouble(argumentsPtr, index);
	}

	/**
	 * Returns the value associated to the i-th argument when it is an interval.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Value
	 */
	public LSInterval getIntervalValue(int index) {
		handle.check();
		return EntryPoint.argumentsGetInterval(argumentsPtr, index);
	}

	/**
	 * Returns the value associated to the i-th argument when it is a collection.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Value
	 */
	public LSCollection getCollectionValue(int index) {
		handle.check();
		// Wraps the native collection under this handle, so it becomes unusable once that handle
		// is closed.
		return new LSCollection(this.handle, EntryPoint.argumentsGetCollection(argumentsPtr, index));
	}

	/**
	 * Returns the value associated to the i-th argument when it is an array.
	 * 
	 * @param index
	 *          The index of the argument
	 * 
	 * @return Value
	 */
	public LSArray getArrayValue(int index) {
		handle.check();
		return new LSArray(this.handle, EntryPoint.argumentsGetArray(argumentsPtr, index));
	}

	/**
	 * Return the number of arguments passed to the function.
	 * 
	 * @return Number of arguments
	 */
	public int count() {
		handle.check();
		return EntryPoint.argumentsCount(argumentsPtr);
	}

	/**
	 * Helper function fetching all the current integer values of the arguments and putting them into an array.
	 * 
	 * Arguments that are neither Boolean nor integer are skipped.
	 * 
	 * @param out
	 *          The array in which to put the values
	 */
	public void copyTo(long[] out) {
		// Only the first min(count, out.length) arguments are visited, each kept at its own index.
		// Skipped arguments leave their slot unchanged rather than zeroed. Example: int, double
		// and Boolean arguments copied into a long[5] write out[0] and out[2]; out[1], out[3] and
		// out[4] keep their old values.
		int n = Math.min(this.count(), out.length);
		for (int i = 0; i < n; ++i) {
			if (this.isInt(i)) {
				out[i] = this.getIntValue(i);
			}
		}
	}

	/**
	 * Helper function fetching all the current double values of the arguments and putting them into an array.
	 * 
	 * Arguments that are not doubles are skipped.
	 * 
	 * @param out
	 *          The array in which to put the values
	 */
	public void copyTo(double[] out) {
		int n = Math.min(this.count(), out.length);
		for (int i = 0; i < n; ++i) {
			// Only arguments whose type code is exactly double are copied; integer and Boolean
			// arguments are not converted.
			if (this.isDouble(i)) {
				out[i] = this.getDoubleValue(i);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + (this.handle != null ? this.handle.hashCode() : 0);
		// Folds the 64-bit pointer into 32 bits the same way Long.hashCode does.
		hash = 53 * hash + (int) (this.argumentsPtr ^ (this.argumentsPtr >>> 32));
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
		if (!(obj instanceof LSExternalArgumentValues)) {
			return false;
		}
		// Handles are compared by reference, as in LSExpression.
		return ((LSExternalArgumentValues) obj).handle.equals(this.handle) && ((LSExternalArgumentValues) obj).argumentsPtr == this.argumentsPtr;
	}
}
