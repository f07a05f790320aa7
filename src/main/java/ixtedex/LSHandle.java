package ixtedex;

/**
 * Internal
 */
class LSHandle implements AutoCloseable {

	/**
	 * Shared by every wrapper built from it, so close() invalidates all of them at once. The copy
	 * constructor makes an independent handle that close() on the original does not reach.
	 */
	private IxteDex solver;
	private long solverPtr;

	public LSHandle() {

	}

	public LSHandle(IxteDex solver, long solverPtr) {
		this.solver = solver;
		this.solverPtr = solverPtr;
	}

	public LSHandle(LSHandle invokedBy) {
		this.solver = invokedBy.solver;
		this.solverPtr = invokedBy.solverPtr;
	}

	/**
	 * Internal : Check if the IxteDex associated object is a valid pointer.
	 */
	public void check() {
		if (solver == null) {
			throw new LSException(LSErrorCode.Api.ordinal(), "LSHandle", "check", "Cannot call this method on an object that is no longer valid.", -1);
		}
	}

	/**
	 * Internal
	 * 
	 * @return the solver
	 */
	public IxteDex getSolver() {
		return solver;
	}

	/**
	 * Internal
	 * 
	 * @return the solver pointer
	 */
	public long getSolverPtr() {
		return solverPtr;
	}

	@Override
	public void close() {
		solver = null;
		solverPtr = 0;
	}

	public boolean isClosed() {
		return solver == null;
	}
}
