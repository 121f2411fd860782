// Stands in for the Google Calendar v3 service (not reachable here): a small local HTTP server with the
// endpoints the app's calendar sync calls through the served Calendar client (calendar list, calendar
// get/insert, event get/insert/update/delete, and the multipart batch holding event requests), keeping
// the calendars and events in memory. Each account sees its own calendar list, told apart by the token
// it sends (GoogleAuthUtil's stand-in gives "local-token-<account>"); requests without one are refused
// (401); requests ("METHOD path") that start with unavailable are answered 503, as by a service that
// is briefly down. Point the app at it with the default-preferences key "googleCalendarRootUrl" =
// getRootUrl().
package lc.st.stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.model.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalCalendarServer implements HttpHandler {
	private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
	private static final String BOUNDARY = "batch_local";

	/** The calendar ids each account lists, by account token. */
	public final Map<String, List<String>> calendarLists = new LinkedHashMap<String, List<String>>();
	/** The calendars by id, and their events by calendar id and event id. */
	public final Map<String, Calendar> calendars = new LinkedHashMap<String, Calendar>();
	public final Map<String, Map<String, Event>> events = new LinkedHashMap<String, Map<String, Event>>();
	/** Every request served, as "METHOD path" (the parts of a batch each on their own). */
	public final List<String> requests = new ArrayList<String>();
	public String unavailable;
	private HttpServer server;
	private int nextId = 1;

	public LocalCalendarServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getRootUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Any token is accepted: the text after the first space of Authorization becomes the
		// account key, where the real service checks it and answers 401 to a bad one.
		String account = auth == null ? null : auth.substring(auth.indexOf(' ') + 1);
		String path = exchange.getRequestURI().getPath();
		byte[] body = LocalDriveServer.read(exchange);
		if (account == null) {
			reply(exchange, 401, error(401, "Login required"), "application/json; charset=UTF-8");
		} else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/batch")) {
			requests.add("POST /batch");
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String in = new String(body, StandardCharsets.ISO_8859_1);
			StringBuilder out = new StringBuilder();
			for (String part : in.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || part.startsWith("--")) {
					continue;
				}
				// The part holds one HTTP request: request line, headers, blank line, content.
				String request = part.substring(head + 4);
				int split = request.indexOf("\r\n\r\n");
				String[] line = request.substring(0, request.indexOf("\r\n")).split(" ");
				String content = request.substring(split + 4).replaceAll("\r\n$", "");
				Object[] answer = serve(account, line[0], URI.create(line[1]).getPath(),
						content.getBytes(StandardCharsets.ISO_8859_1));
				// Answer parts carry no Content-ID, unlike the service, which echoes each
				// request's as response-<id>; they come in request order, with a fixed reason
				// phrase.
				out.append("--").append(BOUNDARY).append("\r\nContent-Type: application/http\r\n\r\nHTTP/1.1 ")
						.append(answer[0]).append(" X\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n")
						.append(new String((byte[]) answer[1], StandardCharsets.ISO_8859_1)).append("\r\n");
			}
			out.append("--").append(BOUNDARY).append("--\r\n");
			reply(exchange, 200, out.toString().getBytes(StandardCharsets.ISO_8859_1),
					"multipart/mixed; boundary=" + BOUNDARY);
		} else {
			Object[] answer = serve(account, exchange.getRequestMethod(), path, body);
			reply(exchange, (Integer) answer[0], (byte[]) answer[1], "application/json; charset=UTF-8");
		}
	}

	/** Serves one calendar request; returns the status and the JSON answer. */
	private Object[] serve(String account, String method, String path, byte[] body) throws IOException {
		requests.add(method + " " + path);
		if (unavailable != null && (method + " " + path).startsWith(unavailable)) {
			return new Object[] { 503, error(503, "Backend Error") };
		}
		String[] p = path.substring("/calendar/v3/".length()).split("/");
		List<String> list = calendarLists.get(account);
		if (list == null) {
			calendarLists.put(account, list = new ArrayList<String>());
		}
		if ("GET".equals(method) && path.equals("/calendar/v3/users/me/calendarList")) {
			CalendarList result = new CalendarList();
			List<CalendarListEntry> items = new ArrayList<CalendarListEntry>();
			for (String id : list) {
				items.add(new CalendarListEntry().setId(id).setSummary(calendars.get(id).getSummary()));
			}
			// The whole list comes in one answer, never with a nextPageToken, where the real
			// calendarList.list pages its results.
			return ok(result.setItems(items));
		}
		if ("POST".equals(method) && p.length == 1 && p[0].equals("calendars")) {
			Calendar calendar = JSON.fromInputStream(new ByteArrayInputStream(body), Calendar.class);
			calendar.setId("cal_" + nextId++ + "@group.calendar.local");
			calendars.put(calendar.getId(), calendar);
			events.put(calendar.getId(), new LinkedHashMap<String, Event>());
			list.add(calendar.getId());
			return ok(calendar);
		}
		if (p.length < 2 || !p[0].equals("calendars") || !list.contains(p[1])) {
			return new Object[] { 404, error(404, "Not Found") };
		}
		Map<String, Event> stored = events.get(p[1]);
		Event event = p.length == 4 ? stored.get(p[3]) : null;
		if ("GET".equals(method) && p.length == 2) {
			return ok(calendars.get(p[1]));
		} else if ("POST".equals(method) && p.length == 3 && p[2].equals("events")) {
			// The event keeps the id the request sent; the real service generates one when the
			// request has none.
			Event insert = JSON.fromInputStream(new ByteArrayInputStream(body), Event.class);
			if (stored.containsKey(insert.getId())) {
				return new Object[] { 409, error(409, "The requested identifier already exists.") };
			}
			stored.put(insert.getId(), insert.setSequence(0));
			return ok(insert);
		} else if (event == null) {
			return new Object[] { 404, error(404, "Not Found") };
		} else if ("GET".equals(method)) {
			return ok(event);
		} else if ("PUT".equals(method)) {
			Event update = JSON.fromInputStream(new ByteArrayInputStream(body), Event.class);
			update.setSequence(Math.max(event.getSequence() + 1, update.getSequence() == null ? 0 : update.getSequence()));
			stored.put(p[3], update.setId(p[3]));
			return ok(update);
		} else if ("DELETE".equals(method)) {
			stored.remove(p[3]);
			return new Object[] { 204, new byte[0] };
		}
		// An event PATCH ends here with 405, though the real service supports patching events.
		return new Object[] { 405, error(405, "Method not allowed") };
	}

	private static Object[] ok(Object result) throws IOException {
		return new Object[] { 200, JSON.toByteArray(result) };
	}

	private static byte[] error(int code, String message) {
		return ("{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}").getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
