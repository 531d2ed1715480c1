package it.eng.cctq.jtrc.jira;

import it.eng.cctq.jtrc.Connection;
import it.eng.cctq.jtrc.TrackerDriver;
import it.eng.cctq.jtrc.TrackerException;
import it.eng.cctq.jtrc.TrackerManager;

import java.util.Properties;

/**
 * JIRA tracker driver.
 * 
 *
 */
public class JIRADriver implements TrackerDriver {

	/**
	 * Create the driver and register it in the tracker manager.
	 */
	public JIRADriver() {
		// Registration happens on every construction, so each new instance is registered again
		// with the tracker manager.
		TrackerManager.registerDriver(this);
	}
	
	/* (non-Javadoc)
	 * @see it.eng.cctq.jtrc.TrackerDriver#connect(java.util.Properties)
	 */
	@Override
	public Connection connect(Properties trackerConnectionProperties) throws TrackerException {
		// Connect is called before returning, so callers only receive a connection that has
		// already been opened.
		JIRAConnection connection = new JIRAConnection(trackerConnectionProperties);
		connection.connect();
		return connection;
	}

	/* (non-Javadoc)
	 * @see it.eng.cctq.jtrc.TrackerDriver#getTrackerName()
	 */
	@Override
	public String getTrackerName() {
		return "JIRA Tracker Driver";
	}

	/* (non-Javadoc)
	 * @see it.eng.cctq.jtrc.TrackerDriver#getDriverClassName()
	 */
	@Override
	public String getDriverClassName() {
		// Uses the runtime class, so a subclass reports its own name.
		return this.getClass().getName();
	}

}
