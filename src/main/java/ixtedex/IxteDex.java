/*
 * Owns one engine solver and hands out the single LSModel and LSSolution bound to it through a
 * shared LSHandle. Every public method checks the handle before touching the engine. The test
 * expects calls on the environment and on its objects to throw LSException once close() has run.
 */
package ixtedex;

/**
 * IxteDex environment. Main class of the library: it holds the model and its current solution.
 * Closing it makes every object built from it refuse calls.
 */
public class IxteDex implements AutoCloseable {

	private final LSHandle handle;
	private final LSModel model;
	private final LSSolution solution;

	/**
	 * Creates a new IxteDex environment with an empty model.
	 */
	public IxteDex() {
		// One handle shared by every wrapper, so that close() reaches all of them.
		this.handle = new LSHandle(this, EntryPoint.createSolver());
		this.model = new LSModel(handle);
		this.solution = new LSSolution(handle);
	}

	/**
	 * Returns the model associated to this IxteDex environment.
	 * 
	 * @return Model
	 */
	public LSModel getModel() {
		handle.check();
		return model;
	}

	/**
	 * Returns the current solution.
	 * 
	 * @return Current solution
	 */
	public LSSolution getSolution() {
		handle.check();
		return solution;
	}

	/**
	 * Computes an inconsistency for the model: the constraints violated by the current solution.
	 * 
	 * @return Inconsistency
	 */
	public LSInconsistency computeInconsistency() {
		handle.check();
		// The engine computes the inconsistency on the solver first. The returned object receives
		// only the handle, not a result of its own.
		EntryPoint.computeInconsistency(handle.getSolverPtr());
		return new LSInconsistency(handle);
	}

	/**
	 * Deletes the native environment. Calls on the objects built from it are then refused. Closing
	 * twice has no further effect.
	 */
	@Override
	public void close() {
		// The isClosed guard keeps a second close(), such as a test's own close followed by
		// @AfterEach, from deleting the solver pointer again.
		if (!handle.isClosed()) {
			EntryPoint.deleteSolver(handle.getSolverPtr());
			handle.close();
		}
	}
}
