/*
 * Connects to one tracker, turning driver properties into a Connection or throwing
 * TrackerException.
 */
package it.eng.cctq.jtrc;

import java.util.Properties;

public interface TrackerDriver {

	public Connection connect(Properties driverProperties) throws TrackerException;

	public String getTrackerName();

	public String getDriverClassName();

}
