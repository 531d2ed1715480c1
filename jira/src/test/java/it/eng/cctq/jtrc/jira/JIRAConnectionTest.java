/*
 * Tests JIRAConnection against an in-memory JiraStub that is new for each test: @Before starts a
 * server and connects as admin, and @After stops it. Because each server is new, issue keys start
 * again at TEST-1 in every test. Connections come through TrackerManager with the driver's class
 * name.
 */
package it.eng.cctq.jtrc.jira;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import it.eng.cctq.jtrc.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import stubs.JiraStub;

public class JIRAConnectionTest {

	private HttpServer jira;

	private Connection connection;

	@Before
	public void start() throws Exception {
		// Port "0" lets the system choose a free port, which is read back in connect.
		// "guest:guest:noaccess" logs in but is refused with 403, and project TEST offers three
		// issue types in this order.
		jira = JiraStub.start("0", "admin:secret", "guest:guest:noaccess", "TEST=Bug,Requirement,Change Request");
		connection = connect("admin", "secret");
	}

	@After
	public void stop() {
		jira.stop(0);
	}

	private Connection connect(String user, String password) {
		Properties properties = new Properties();
		properties.putAll(Map.of("jira.url", "http://localhost:" + jira.getAddress().getPort(), "jira.user", user, "jira.password", password,
				"jira.actionPointField", "customfield_10000"));
		return TrackerManager.getConnection("it.eng.cctq.jtrc.jira.JIRADriver", properties);
	}

	private Issue create(String type) {
		return connection.createIssue(new Issue(new IssueType(type), "Login fails", "TEST"));
	}

	private static Set<String> keys(Set<Issue> issues) {
		return issues.stream().map(Issue::getTrackerKey).collect(Collectors.toSet());
	}

	@Test
	public void connectRefusesBadCredentialsAndNoServer() {
		assertThrows(JiraInvalidCredentialsException.class, () -> connect("admin", "wrong"));
		assertThrows(JiraInsufficientPrivilegesException.class, () -> connect("guest", "guest"));
		jira.stop(0);
		// With the server stopped nothing is listening, so the request fails with IOException,
		// which is wrapped in JiraConnectionException. Comparing getClass demands that exact
		// class, not a subclass.
		assertEquals(JiraConnectionException.class, assertThrows(JiraConnectionException.class, () -> connect("admin", "secret")).getClass());
	}

	@Test
	public void createdIssueReadsBack() {
		Issue issue = new Issue(new IssueType("Bug"), "Login fails", "TEST", "admin", "customfield_10000", "AP-7");
		issue.setDescription("500 on submit");
		issue.setPriority("High");
		issue.setDueDate(java.sql.Date.valueOf("2027-01-31"));
		Issue read = connection.getIssueByTrackerId(connection.createIssue(issue).getTrackerId());
		// "Open" is the state the stub sets on creation, and TEST-1 comes from the stub's id
		// counter starting at 1.
		assertEquals(Arrays.asList("TEST-1", "http://localhost:" + jira.getAddress().getPort() + "/browse/TEST-1", "Open", "Bug", "Login fails", "TEST",
				"500 on submit", "High", "admin", "AP-7", issue.getDueDate()), Arrays.asList(read.getTrackerKey(), read.getUrl(), read.getState(),
				read.getType().getName(), read.getSubject(), read.getProject(), read.getDescription(), read.getPriority(), read.getReporter(),
				read.getCustomFieldValue(), read.getDueDate()));
	}

	@Test
	public void updateAssignsThenCloses() {
		Issue issue = create("Bug");
		issue.assignTo("admin");
		connection.updateIssue(issue);
		assertEquals("admin", connection.getIssueByTrackerId(issue.getTrackerId()).getAssignee());
		issue.modifyState("Closed");
		// The resolution travels with the transition POST and reads back through
		// IssueResolution.valueOf("FIXED").
		issue.resolve(IssueResolution.FIXED);
		connection.updateIssue(issue);
		Issue closed = connection.getIssueByTrackerId(issue.getTrackerId());
		assertEquals("Closed", closed.getState());
		assertEquals(IssueResolution.FIXED, closed.getResolution());
	}

	@Test
	public void deletedIssueCannotBeRead() {
		String id = create("Bug").getTrackerId();
		connection.deleteIssue(id);
		assertThrows(JIRAOperationException.class, () -> connection.getIssueByTrackerId(id));
	}

	@Test
	public void findsFilterByAssigneeActionPointAndState() {
		// This issue has no reporter and action point AP-1. The second issue, TEST-2, stays Open
		// and unassigned, so all four searches match only TEST-1 and findNew matches only TEST-2.
		Issue issue = connection.createIssue(new Issue(new IssueType("Bug"), "Login fails", "TEST", null, "customfield_10000", "AP-1"));
		create("Bug");
		issue.assignTo("admin");
		issue.modifyState("Closed");
		connection.updateIssue(issue);
		for (Set<Issue> found : Arrays.asList(connection.findByAssignee("admin"), connection.findByActionPoint("AP-1"), connection.findAssigned(), connection.findClosed()))
			assertEquals(Set.of("TEST-1"), keys(found));
		assertEquals(Set.of("TEST-2"), keys(connection.findNew()));
	}

	@Test
	public void listsFilterByType() {
		create("Bug");
		create("Requirement");
		create("Change Request");
		assertEquals(Set.of("TEST-1", "TEST-2", "TEST-3"), keys(connection.listAllIssues()));
		assertEquals(Set.of("TEST-1"), keys(connection.listBugs()));
		assertEquals(Set.of("TEST-2"), keys(connection.listRequirements()));
		assertEquals(Set.of("TEST-3"), keys(connection.listChangeRequests()));
	}

	@Test
	public void issueTypesListAndCreate() {
		// The stub refuses Task with 400 until the type is added. The stub keeps types in
		// insertion order, so Task is listed last.
		assertThrows(JIRAOperationException.class, () -> create("Task"));
		assertEquals("Task", connection.createIssueType("TEST", "Task").getName());
		assertEquals(Arrays.asList("Bug", "Requirement", "Change Request", "Task"),
				Arrays.stream(connection.getIssueTypesForProject("TEST")).map(IssueType::getName).collect(Collectors.toList()));
		assertEquals("Task", create("Task").getType().getName());
	}

}
