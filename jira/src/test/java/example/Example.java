/*
 * Creates a requirement and a bug in project DEMO, assigns and closes the bug, then prints three
 * searches. TrackerManager loads JIRADriver by its class name.
 */
package example;

import it.eng.cctq.jtrc.*;
import java.util.*;

/** A caller's part, against the JIRA stand-in that the README starts. */
public class Example {

	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.putAll(Map.of("jira.url", "http://localhost:8080", "jira.user", "admin", "jira.password", "secret"));
		Connection connection = TrackerManager.getConnection("it.eng.cctq.jtrc.jira.JIRADriver", properties);
		connection.createIssue(new Issue(new IssueType("Requirement"), "Export to CSV", "DEMO"));
		// Only the returned issue is updated later, because it carries the tracker id that
		// updateIssue puts into its request path.
		Issue bug = connection.createIssue(new Issue(new IssueType("Bug"), "Login fails", "DEMO"));
		bug.assignTo("admin");
		bug.modifyState("Closed");
		connection.updateIssue(bug);
		print("All", connection.listAllIssues());
		print("Assigned", connection.findByAssignee("admin"));
		print("Closed", connection.findClosed());
	}

	private static void print(String title, Set<Issue> issues) {
		for (Issue issue : issues)
			System.out.println(title + ": " + issue.getTrackerKey() + " " + issue.getSubject() + " " + issue.getState());
	}

}
