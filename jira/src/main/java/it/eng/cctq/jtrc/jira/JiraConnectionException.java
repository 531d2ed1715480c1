package it.eng.cctq.jtrc.jira;

import it.eng.cctq.jtrc.TrackerException;

/**
 * Base class for exceptions thrown by JIRA driver connection.
 * 
 */
public class JiraConnectionException extends TrackerException {

	/**
	 * Fixed serial version; keep it stable while the serialized form is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create the exception without message.
	 * 
	 */
	public JiraConnectionException() {
	}

	/**
	 * Create the exception with message.
	 * 
	 * @param message
	 *            exception message
	 */
	public JiraConnectionException(String message) {
		// Parent of all JIRA connection exceptions here, letting callers catch them together as a
		// TrackerException.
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
	public JiraConnectionException(String message, Throwable ex) {
		super(message, ex);
	}

}
