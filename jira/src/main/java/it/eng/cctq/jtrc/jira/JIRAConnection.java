/*
 * Implements the tracker Connection against a JIRA server's REST API v2, turning each operation
 * into one or more HTTP requests through call(). call() sends the Basic header built once by the
 * constructor and a JSON body, and maps error statuses to exceptions. toIssue turns JSON into
 * Issue objects and fields() turns them back into JSON. The search methods only build JQL text for
 * search(). Writes are read back: createIssue reads the new issue again, and updateIssue PUTs the
 * fields and then moves the state through a transition. The constructor makes no request;
 * connect() is the first to reach the server.
 */
package it.eng.cctq.jtrc.jira;

import static java.nio.charset.StandardCharsets.UTF_8;

import it.eng.cctq.jtrc.*;

import java.io.*;
import java.net.*;
import java.util.*;

import org.json.*;

/**
 * JIRA connection over the server's REST API v2, with Basic authentication; the README lists its
 * properties.
 */
public class JIRAConnection implements Connection {

	private final String url;

	private final String authorization;

	/**
	 * JIRA field that holds an issue's action point, such as "customfield_10000";
	 * findByActionPoint uses it as the JQL field and toIssue as the JSON key.
	 */
	private final String actionPointField;

	public JIRAConnection(Properties properties) {
		this.url = properties.getProperty("jira.url");
		// The credential is Base64 of "user:password" in UTF-8, so admin and secret give "Basic
		// YWRtaW46c2VjcmV0". A missing property turns into the text "null" through string
		// concatenation.
		this.authorization = "Basic " + Base64.getEncoder().encodeToString(
				(properties.getProperty("jira.user") + ":" + properties.getProperty("jira.password")).getBytes(UTF_8));
		this.actionPointField = properties.getProperty("jira.actionPointField");
	}

	/** Check the credentials against the server. */
	public void connect() {
		// The answer is discarded; the method only lets call throw on 401, 403, any other error
		// status or an unreachable server.
		call("GET", "myself", null);
	}

	@Override
	public Issue createIssue(Issue issueToCreate) {
		// Project and issue type are sent only here, on creation; fields() supplies what
		// updateIssue also sends.
		JSONObject fields = fields(issueToCreate).put("project", new JSONObject().put("key", issueToCreate.getProject()))
				.put("issuetype", named(issueToCreate.getType().getName()));
		// The POST answer is used only for its id. The issue is then read again, so the returned
		// Issue carries the tracker id, key, URL and server-set state, none of which the argument
		// gets.
		return getIssueByTrackerId(call("POST", "issue", new JSONObject().put("fields", fields)).getString("id"));
	}

	/** A new state is reached by the transition to it, carrying the resolution. */
	@Override
	public void updateIssue(Issue issueToUpdate) {
		String path = "issue/" + issueToUpdate.getTrackerId(), state = issueToUpdate.getState();
		IssueResolution resolution = issueToUpdate.getResolution();
		// Fields go first, and the state is then compared with a fresh read. When the wanted state
		// is null or already current, no transition request is made.
		call("PUT", path, new JSONObject().put("fields", fields(issueToUpdate)));
		if (state == null || state.equals(getIssueByTrackerId(issueToUpdate.getTrackerId()).getState()))
			return;
		// Only the transitions the server offers from the current state are tried, and the first
		// one whose target name equals the wanted state is used.
		for (Object transition : call("GET", path + "/transitions", null).getJSONArray("transitions")) {
			if (state.equals(((JSONObject) transition).getJSONObject("to").getString("name"))) {
				// The chosen transition object is sent back whole, with a resolution named after
				// the enum constant. For null or UNRESOLVED, named gives null and org.json's put
				// drops null values, so "fields" goes as an empty object.
				call("POST", path + "/transitions", new JSONObject().put("transition", transition)
						.put("fields", new JSONObject().put("resolution", named(resolution == null || resolution == IssueResolution.UNRESOLVED ? null : resolution.name()))));
				return;
			}
		}
		// Reached when no offered transition leads to the wanted state; the fields PUT has already
		// been applied by then.
		throw new JIRAOperationException("No transition to " + state);
	}

	@Override
	public void deleteIssue(String trackerIssueId) {
		call("DELETE", "issue/" + trackerIssueId, null);
	}

	@Override
	public Set<Issue> findByActionPoint(String actionPoint) {
		// The value is put inside double quotes unchanged, so "AP-1" gives customfield_10000 =
		// "AP-1".
		return search(actionPointField + " = \"" + actionPoint + "\"");
	}

	@Override
	public Set<Issue> findByAssignee(String assignee) {
		return search("assignee = \"" + assignee + "\"");
	}

	@Override
	public Set<Issue> findClosed() {
		return search("status = Closed");
	}

	@Override
	public Set<Issue> findAssigned() {
		return search("assignee is not EMPTY");
	}

	@Override
	public Set<Issue> findNew() {
		return search("status = Open");
	}

	@Override
	public Set<Issue> listAllIssues() {
		// Empty JQL sets no condition, so the search covers every issue it returns.
		return search("");
	}

	@Override
	public Set<Issue> listRequirements() {
		return search("issuetype = Requirement");
	}

	@Override
	public Set<Issue> listBugs() {
		return search("issuetype = Bug");
	}

	@Override
	public Set<Issue> listChangeRequests() {
		return search("issuetype = \"Change Request\"");
	}

	@Override
	public Issue getIssueByTrackerId(String trackerIssueId) {
		return toIssue(call("GET", "issue/" + trackerIssueId, null));
	}

	@Override
	public IssueType[] getIssueTypesForProject(String project) {
		JSONArray types = call("GET", "project/" + project, null).getJSONArray("issueTypes");
		IssueType[] result = new IssueType[types.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = new IssueType(types.getJSONObject(i).getString("name"));
		return result;
	}

	@Override
	public IssueType createIssueType(String project, String issueType) {
		return new IssueType(call("POST", "issuetype", new JSONObject().put("name", issueType).put("project", project)).getString("name"));
	}

	private Set<Issue> search(String jql) {
		Set<Issue> issues = new HashSet<>();
		// The JQL is URL-encoded into the query, so status = Open becomes status+%3D+Open. The
		// result is a HashSet, which keeps no order.
		for (Object issue : call("GET", "search?jql=" + URLEncoder.encode(jql, UTF_8), null).getJSONArray("issues"))
			issues.add(toIssue((JSONObject) issue));
		return issues;
	}

	private Issue toIssue(JSONObject json) {
		JSONObject f = json.getJSONObject("fields");
		Issue issue = new Issue(new IssueType(name(f, "issuetype")), f.getString("summary"), f.getJSONObject("project").getString("key"),
				name(f, "reporter"), actionPointField, f.optString(actionPointField, null));
		issue.setTrackerId(json.getString("id"));
		issue.setTrackerKey(json.getString("key"));
		issue.setUrl(url + "/browse/" + json.getString("key"));
		issue.setDescription(f.optString("description", null));
		issue.setPriority(name(f, "priority"));
		issue.assignTo(name(f, "assignee"));
		issue.modifyState(name(f, "status"));
		// The resolution name must match an IssueResolution constant exactly, such as "FIXED"; any
		// other name makes valueOf throw IllegalArgumentException.
		if (name(f, "resolution") != null)
			issue.resolve(IssueResolution.valueOf(name(f, "resolution")));
		// The due date is expected as yyyy-mm-dd, the form that java.sql.Date.valueOf parses and
		// that fields() writes.
		if (f.optString("duedate", null) != null)
			issue.setDueDate(java.sql.Date.valueOf(f.getString("duedate")));
		return issue;
	}

	private static String name(JSONObject fields, String field) {
		// optJSONObject gives null both for an absent field and for JSON null, such as an
		// unassigned issue, so name returns null instead of throwing.
		JSONObject value = fields.optJSONObject(field);
		return value == null ? null : value.getString("name");
	}

	private static JSONObject named(String name) {
		return name == null ? null : new JSONObject().put("name", name);
	}

	private JSONObject fields(Issue issue) {
		// org.json's put drops null values, so an unset description, priority, assignee, reporter
		// or due date is left out instead of sent as null. A PUT therefore does not clear these
		// fields on the server.
		JSONObject fields = new JSONObject().put("summary", issue.getSubject()).put("description", issue.getDescription())
				.put("priority", named(issue.getPriority())).put("assignee", named(issue.getAssignee())).put("reporter", named(issue.getReporter()))
				.put("duedate", issue.getDueDate() == null ? null : new java.sql.Date(issue.getDueDate().getTime()).toString());
		// The custom field is added only when the issue names one, and its value is sent as it is.
		return issue.getCustomFieldName() == null ? fields : fields.put(issue.getCustomFieldName(), issue.getCustomFieldValue());
	}

	private JSONObject call(String method, String path, JSONObject body) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url + "/rest/api/2/" + path).openConnection();
			http.setRequestMethod(method);
			http.setRequestProperty("Authorization", authorization);
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", "application/json");
				http.getOutputStream().write(body.toString().getBytes(UTF_8));
			}
			int status = http.getResponseCode();
			// Below 400 the body comes from the input stream; otherwise it comes from the error
			// stream, which may be null and then gives empty text.
			InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), UTF_8);
			// 401 and 403 get their own exceptions and are checked before the general case of 400
			// and above.
			if (status == 401)
				throw new JiraInvalidCredentialsException(text);
			if (status == 403)
				throw new JiraInsufficientPrivilegesException(text);
			if (status >= 400)
				throw new JIRAOperationException(method + " " + path + ": " + status + " " + text);
			// An empty body, such as the 204 reply to a PUT, a DELETE or a transition POST, gives
			// null; the callers of those requests don't read the result.
			return text.isEmpty() ? null : new JSONObject(text);
		} catch (IOException e) {
			// Only IOException is wrapped here; a JSONException from a body that is not JSON
			// passes through unchanged.
			throw new JiraConnectionException("Cannot reach " + url, e);
		}
	}

}
