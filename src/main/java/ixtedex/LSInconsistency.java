package ixtedex;

/**
 * Proof of unfeasibility describing constraints depending on each other to form an inconsistency.
 */
public class LSInconsistency {

	/**
	 * Holds no state of its own; every query reads the native inconsistency through the solver
	 * pointer. So equals and hashCode depend only on the handle, and any two instances over the
	 * same handle are equal.
	 */
	private final LSHandle handle;

	/**
	 * Internal
	 */
	LSInconsistency(LSHandle handle) {
		this.handle = handle;
	}

	/**
	 * Returns the number of constraints in the inconsistency.
	 * 
	 * @return Number of constraints in the inconsistency
	 */
	public int getNbCauses() {
		handle.check();
		return EntryPoint.iisNbCauses(handle.getSolverPtr());
	}

	/**
	 * Returns the i-th constraint in the inconsistency.
	 * 
	 * See getNbCauses().
	 * 
	 * @param index
	 *          The index of the constraint
	 * 
	 * @return Expression for the i-th constraint
	 */
	public LSExpression getCause(int index) {
		handle.check();
		return new LSExpression(handle, EntryPoint.iisCause(handle.getSolverPtr(), index));
	}

	/**
	 * Converts the LSInconsistency object to a string.
	 * 
	 * @return String representation
	 */
	@Override
	public String toString() {
		handle.check();
		return EntryPoint.decodeString(EntryPoint.iisToString(handle.getSolverPtr()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return handle.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LSInconsistency)) {
			return false;
		}
		return ((LSInconsistency) obj).handle.equals(this.handle);
	}
}
