package ixtedex;

/**
 * Error codes carried by an LSException. The ordinal of a constant is its code.
 */
public enum LSErrorCode {
	/**
	 * The API was called in a way it does not accept.
	 */
	Api
}
