/*
 * Runtime exception whose message joins the explanation, the LSErrorCode name found by ordinal,
 * and the class and method that refused the call.
 */
package ixtedex;

/**
 * Exception thrown when IxteDex refuses a call.
 */
public class LSException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Internal
	 * 
	 * @param code
	 *          Error code, the ordinal of an LSErrorCode
	 * @param className
	 *          Class that refused the call
	 * @param methodName
	 *          Method that refused the call
	 * @param explanation
	 *          Why the call was refused
	 * @param line
	 *          Source line, or -1 if unknown
	 */
	public LSException(int code, String className, String methodName, String explanation, int line) {
		// A negative line leaves the line out. For example, explanation "Bad", code 0, class A,
		// method m and line -1 give "Bad (Api error in A.m)".
		super(explanation + " (" + LSErrorCode.values()[code] + " error in " + className + "." + methodName + (line < 0 ? ")" : ", line " + line + ")"));
	}
}
