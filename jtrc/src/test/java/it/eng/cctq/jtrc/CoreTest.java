/*
 * Checks core rules without a server. The Issue constructor throws NullPointerException for a null
 * type, subject or project and IllegalArgumentException for a blank subject or project, and it
 * trims the subject. TrackerManager wraps a failed driver load in a TrackerException that names
 * the class.
 */
package it.eng.cctq.jtrc;

import static org.junit.Assert.*;

import java.util.Properties;
import org.junit.Test;

public class CoreTest {

	@Test
	public void issueConstructorChecksTypeSubjectAndProject() {
		IssueType bug = new IssueType("Bug");
		assertThrows(NullPointerException.class, () -> new Issue(null, "Login fails", "TEST"));
		assertThrows(NullPointerException.class, () -> new Issue(bug, null, "TEST"));
		assertThrows(NullPointerException.class, () -> new Issue(bug, "Login fails", null));
		assertThrows(IllegalArgumentException.class, () -> new Issue(bug, " ", "TEST"));
		assertThrows(IllegalArgumentException.class, () -> new Issue(bug, "Login fails", "  "));
		assertEquals("Login fails", new Issue(bug, "  Login fails ", "TEST").getSubject());
	}

	@Test
	public void driverThatCannotBeLoadedGivesTrackerException() {
		// "no.such.Driver" fails in Class.forName. "java.lang.String" loads and constructs but
		// fails the cast to TrackerDriver with ClassCastException. Both are caught as Exception.
		for (String name : new String[] { "no.such.Driver", "java.lang.String" })
			assertTrue(assertThrows(TrackerException.class, () -> TrackerManager.getConnection(name, new Properties())).getMessage().contains(name));
	}

}
