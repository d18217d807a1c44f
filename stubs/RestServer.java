// Stand-in for the app's REST server, which cannot be had here: it keeps the messages given to it
// for each app code and answers the app's request for them.
//   POST /msgs/{appCode} with a JSON array of messages: keeps them for that app
//   GET  /msgs/{appCode}: {"ac": "{appCode}", "msgs": [the messages kept, or none]}
// Start it with: java stubs/RestServer.java [port]   (the app's setting rest_url names port 8765)

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestServer {
	private final Map<String, String> mMsgs = new ConcurrentHashMap<>();
	/** The app codes whose messages were asked for, in order. */
	public final List<String> requested = new CopyOnWriteArrayList<>();
	private final HttpServer mServer;

	public RestServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/msgs/", this::handle);
		mServer.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String appCode = ex.getRequestURI().getPath().substring("/msgs/".length());
		String body;
		if ("POST".equals(ex.getRequestMethod())) {
			mMsgs.put(appCode, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = "{}";
		} else {
			requested.add(appCode);
			body = "{\"ac\": \"" + appCode + "\", \"msgs\": " + mMsgs.getOrDefault(appCode, "[]") + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new RestServer(port);
		System.out.println("RestServer on http://localhost:" + port + "/");
	}
}
