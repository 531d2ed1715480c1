package it.eng.cctq.jtrc;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of tracker drivers and the caller's way to a Connection, as DriverManager is for JDBC.
 */
public class TrackerManager {

	private static final Map<String, TrackerDriver> drivers = new ConcurrentHashMap<>();

	/**
	 * Keep the driver under its class name; a driver registered again replaces the earlier one.
	 */
	public static void registerDriver(TrackerDriver driver) {
		drivers.put(driver.getDriverClassName(), driver);
	}

	/**
	 * A driver not registered yet is loaded and constructed, which registers it.
	 */
	public static Connection getConnection(String driverClassName, Properties properties) throws TrackerException {
		TrackerDriver driver = drivers.get(driverClassName);
		if (driver == null) {
			try {
				// A class that is no TrackerDriver, such as java.lang.String, fails the cast and
				// is reported like a missing one.
				driver = (TrackerDriver) Class.forName(driverClassName).getDeclaredConstructor().newInstance();
			} catch (Exception | LinkageError e) {
				throw new TrackerException("Cannot load tracker driver " + driverClassName, e);
			}
		}
		// Errors from connect propagate unwrapped.
		return driver.connect(properties);
	}

}
