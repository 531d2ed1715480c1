package it.eng.cctq.jtrc.jira;

/**
 * Exception thrown by JIRA driver connection when current user has not enough
 * privileges for opening the connection.
 * 
 */
public class JiraInsufficientPrivilegesException extends JiraConnectionException {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create the exception without message.
	 * 
	 */
	public JiraInsufficientPrivilegesException() {
	}

	/**
	 * Create the exception with message.
	 * 
	 * @param message
	 *            exception message
	 */
	public JiraInsufficientPrivilegesException(String message) {
		// Distinct type lets callers tell a privilege failure apart from bad credentials without
		// parsing the message.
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
	public JiraInsufficientPrivilegesException(String message, Throwable ex) {
		super(message, ex);
	}

}
