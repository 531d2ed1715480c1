package it.eng.cctq.jtrc.jira;

/**
 * Exception thrown by JIRA driver connection when provided credentials are
 * invalid.
 * 
 */
public class JiraInvalidCredentialsException extends JiraConnectionException {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create the exception without message.
	 * 
	 */
	public JiraInvalidCredentialsException() {
	}

	/**
	 * Create the exception with message.
	 * 
	 * @param message
	 *            exception message
	 */
	public JiraInvalidCredentialsException(String message) {
		// Separate type from the privileges failure, so callers can ask for new credentials
		// instead of retrying.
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
	public JiraInvalidCredentialsException(String message, Throwable ex) {
		super(message, ex);
	}

}
