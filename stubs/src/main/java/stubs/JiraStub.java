/*
 * Answers JIRAConnection's REST requests from in-memory maps, handling one request at a time and
 * choosing the reply by method and path.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import org.json.*;

/**
 * A stand-in for a JIRA server: on localhost it answers the REST API v2 requests that JIRAConnection
 * makes, keeping users, projects and issues in memory. Arguments: as the README says.
 */
public class JiraStub implements HttpHandler {

	private static final String[] STATUSES = { "Open", "In Progress", "Resolved", "Closed" };

	private static final Pattern CONDITION = Pattern.compile("(\\S+) (=|is not|is) \"?(.*?)\"?");

	private final Map<String, String> passwords = new HashMap<>();

	private final Set<String> noAccess = new HashSet<>();

	private final Map<String, Set<String>> projects = new HashMap<>();

	private final Map<String, JSONObject> issues = new LinkedHashMap<>();

	private int lastId;

	public static void main(String[] args) throws IOException {
		start(args);
	}

	/** The server returned tells the port it got. */
	public static HttpServer start(String... args) throws IOException {
		JiraStub stub = new JiraStub();
		for (int i = 1; i < args.length; i++) {
			String[] project = args[i].split("=", 2), user = args[i].split(":");
			if (project.length == 2) {
				stub.projects.put(project[0], new LinkedHashSet<>(Arrays.asList(project[1].split(","))));
			} else {
				stub.passwords.put(user[0], user[1]);
				if (user.length > 2)
					stub.noAccess.add(user[0]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/rest/api/2/", stub);
		server.start();
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject reply;
		try {
			reply = answer(exchange);
		} catch (RuntimeException e) {
			status = e instanceof Refusal ? ((Refusal) e).status : 400;
			reply = new JSONObject().put("errorMessages", List.of(String.valueOf(e.getMessage())));
		}
		byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(UTF_8);
		exchange.sendResponseHeaders(reply == null ? 204 : status, reply == null ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JSONObject answer(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		String[] user = header == null ? new String[1] : new String(Base64.getDecoder().decode(header.substring(6)), UTF_8).split(":", 2);
		if (user.length < 2 || !user[1].equals(passwords.get(user[0])))
			throw new Refusal(401, "Unauthorized");
		if (noAccess.contains(user[0]))
			throw new Refusal(403, "Forbidden");
		String method = exchange.getRequestMethod(), query = exchange.getRequestURI().getRawQuery();
		String[] path = exchange.getRequestURI().getPath().substring("/rest/api/2/".length()).split("/");
		JSONObject body = method.matches("POST|PUT") ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8)) : null;
		switch (method + " " + path[0] + (path.length > 2 ? "/" + path[2] : path.length > 1 ? "/" : "")) {
		case "GET myself":
			return new JSONObject().put("name", user[0]);
		case "POST issue":
			JSONObject created = body.getJSONObject("fields").put("status", named("Open"));
			String key = created.getJSONObject("project").getString("key"), type = created.getJSONObject("issuetype").getString("name");
			if (!projects.getOrDefault(key, Set.of()).contains(type))
				throw new Refusal(400, "Project " + key + " has no issue type " + type);
			String id = String.valueOf(++lastId);
			issues.put(id, new JSONObject().put("id", id).put("key", key + "-" + id).put("fields", created));
			// Replies with the whole stored issue, unlike JIRA, whose reply to creating an issue
			// carries only id, key and self.
			return issues.get(id);
		case "GET issue/":
			return found(issues, path[1]);
		case "PUT issue/":
			JSONObject fields = body.getJSONObject("fields");
			for (String field : fields.keySet())
				found(issues, path[1]).getJSONObject("fields").put(field, fields.get(field));
			return null;
		case "DELETE issue/":
			issues.remove(found(issues, path[1]).getString("id"));
			return null;
		case "GET issue/transitions":
			found(issues, path[1]);
			JSONArray transitions = new JSONArray();
			// All four statuses are offered from any state, unlike JIRA, where the workflow
			// decides which transitions exist.
			for (int i = 0; i < STATUSES.length; i++)
				transitions.put(new JSONObject().put("id", String.valueOf(i)).put("to", named(STATUSES[i])));
			return new JSONObject().put("transitions", transitions);
		case "POST issue/transitions":
			JSONObject target = found(issues, path[1]).getJSONObject("fields"), chosen = body.optJSONObject("fields");
			target.put("status", named(STATUSES[Integer.parseInt(body.getJSONObject("transition").getString("id"))]));
			target.put("resolution", chosen == null ? null : chosen.opt("resolution"));
			return null;
		case "GET search":
			return search(query == null ? "" : URLDecoder.decode(query, UTF_8).replaceFirst("^jql=", ""));
		case "GET project/":
			JSONArray types = new JSONArray();
			for (String name : found(projects, path[1]))
				types.put(named(name));
			return new JSONObject().put("key", path[1]).put("issueTypes", types);
		case "POST issuetype":
			found(projects, body.getString("project")).add(body.getString("name"));
			return new JSONObject().put("name", body.getString("name"));
		default:
			throw new Refusal(404, "Not found");
		}
	}

	/**
	 * Returns every match in one reply, with no paging. It reads only "=", "is" and "is not"
	 * conditions joined by " AND ", unlike JIRA, whose search pages by maxResults and accepts full
	 * JQL.
	 */
	private JSONObject search(String jql) {
		JSONArray found = new JSONArray();
		for (JSONObject issue : issues.values()) {
			boolean all = true;
			for (String condition : jql.isEmpty() ? new String[0] : jql.split(" AND ")) {
				Matcher m = CONDITION.matcher(condition.trim());
				m.matches();
				Object value = issue.getJSONObject("fields").opt(m.group(1));
				String text = value instanceof JSONObject ? ((JSONObject) value).optString("name", null) : (String) value;
				all &= m.group(2).equals("=") ? m.group(3).equals(text) : m.group(2).equals("is") == (text == null);
			}
			if (all)
				found.put(issue);
		}
		return new JSONObject().put("issues", found);
	}

	private static <T> T found(Map<String, T> map, String key) {
		if (!map.containsKey(key))
			throw new Refusal(404, key + " does not exist");
		return map.get(key);
	}

	private static JSONObject named(String name) {
		return new JSONObject().put("name", name);
	}

	/** A failed request, with its HTTP status. */
	private static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

}
