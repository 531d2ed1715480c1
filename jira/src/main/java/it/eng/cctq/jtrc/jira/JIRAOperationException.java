package it.eng.cctq.jtrc.jira;

/**
 * Exception thrown by JIRA driver connection when some tracker operation is
 * requested (e.g. ticket read, ticket change, etc.).
 * 
 */
public class JIRAOperationException extends JiraConnectionException {

	/**
	 * Fixed serial version; bump it if serialized fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an exception without message.
	 * 
	 */
	public JIRAOperationException() {
	}

	/**
	 * Create the exception with message.
	 * 
	 * @param message
	 *            exception message
	 */
	public JIRAOperationException(String message) {
		// Operation failures are JiraConnectionException subclasses, so handlers catching the base
		// type also catch these.
		super(message);
	}

	/**
	 * Create the exception with message and exception instance.
	 * 
	 * @param message
	 *            exception message
	 * @param ex
	 *            exception instance
	 */
	public JIRAOperationException(String message, Throwable ex) {
		super(message, ex);
	}

}
