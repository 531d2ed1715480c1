/*
 * Unchecked tracker failure, so callers need not declare it. It can carry an optional message and
 * cause.
 */
package it.eng.cctq.jtrc;

public class TrackerException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public TrackerException() { }
	
	public TrackerException(String msg) {
		super(msg);
	}
	
	public TrackerException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
