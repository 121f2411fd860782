// Stands in for the Google Drive v2 service (not reachable here): a small local HTTP server with the
// endpoints the app's backup tasks call through the served Drive client (list, resumable upload,
// get, download, delete), keeping the files in memory. A listing comes in pages of pageSize files;
// as with the service, a page names the next one only when the request's field selection asks for
// nextPageToken (or selects no fields). Point the app at it with the default-preferences key
// "googleDriveRootUrl" = getRootUrl(); stop() makes the storage unreachable and start() brings it
// back at the same address, with the same files.
package lc.st.stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer implements HttpHandler {
	private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

	/** The stored files by id, with their content. */
	public final Map<String, File> files = new LinkedHashMap<String, File>();
	public final Map<String, byte[]> contents = new LinkedHashMap<String, byte[]>();
	private final Map<String, File> pendingUploads = new LinkedHashMap<String, File>();
	public int pageSize = Integer.MAX_VALUE;
	private HttpServer server;
	private int port;
	private int nextId = 1;

	public LocalDriveServer() throws IOException {
		start();
	}

	public String getRootUrl() {
		return "http://localhost:" + port + "/";
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		server.createContext("/", this);
		server.start();
		port = server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * No request is checked for an Authorization header, while the real service answers 401
	 * without a valid one.
	 */
	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = read(exchange);
		String filesPath = "/drive/v2/files/";
		if ("GET".equals(method) && path.equals("/drive/v2/files")) {
			// files().list(): every stored file lies in the app data folder. The page token is the
			// index of the page's first file.
			List<File> all = new ArrayList<File>(files.values());
			String token = param(exchange, "pageToken"), fields = param(exchange, "fields");
			// The q filter and maxResults of a request are ignored: every stored file is listed,
			// in pages of pageSize.
			int from = token == null ? 0 : Integer.parseInt(token), to = Math.min(all.size(), from + pageSize);
			FileList list = new FileList();
			list.setItems(new ArrayList<File>(all.subList(from, to)));
			if (to < all.size() && (fields == null || fields.contains("nextPageToken"))) {
				list.setNextPageToken(String.valueOf(to));
			}
			send(exchange, 200, JSON.toByteArray(list));
		} else if ("POST".equals(method) && path.equals("/upload/drive/v2/files") && query != null
				&& query.contains("uploadType=resumable")) {
			// files().insert(file, content), step 1: the metadata; the content follows at Location.
			String session = "s" + nextId++;
			pendingUploads.put(session, JSON.fromInputStream(new java.io.ByteArrayInputStream(body), File.class));
			exchange.getResponseHeaders().set("Location", getRootUrl() + "upload/session/" + session);
			send(exchange, 200, new byte[0]);
		} else if ("PUT".equals(method) && path.startsWith("/upload/session/")) {
			File file = pendingUploads.remove(path.substring("/upload/session/".length()));
			if (file == null) {
				send(exchange, 404, new byte[0]);
				return;
			}
			// Only id, createdDate and downloadUrl are set; the real service also fills in fields
			// such as fileSize, mimeType and modifiedDate.
			String id = "f" + nextId++;
			file.setId(id);
			file.setCreatedDate(new DateTime(System.currentTimeMillis()));
			file.setDownloadUrl(getRootUrl() + "download/" + id);
			files.put(id, file);
			contents.put(id, body);
			send(exchange, 200, JSON.toByteArray(file));
		} else if (path.startsWith(filesPath) && files.containsKey(path.substring(filesPath.length()))) {
			String id = path.substring(filesPath.length());
			// The query is ignored, so alt=media still answers with the metadata, not the content
			// as the real service gives.
			if ("GET".equals(method)) {
				send(exchange, 200, JSON.toByteArray(files.get(id)));
			} else if ("DELETE".equals(method)) {
				files.remove(id);
				contents.remove(id);
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			} else {
				// Updates by PUT or PATCH get 405 here; the real service supports both.
				send(exchange, 405, new byte[0]);
			}
		} else if ("GET".equals(method) && path.startsWith("/download/") && contents.containsKey(path.substring(10))) {
			send(exchange, 200, contents.get(path.substring(10)));
		} else {
			send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}".getBytes("UTF-8"));
		}
	}

	private static String param(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	static byte[] read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
