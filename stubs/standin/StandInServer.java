/*
 * Stand-in for the servers the app talks to, which cannot be had here: the app's own server
 * (registering users, counting them, and the update files) and the weather service. The JVM's
 * proxy setting (http.proxyHost and http.proxyPort, with http.nonProxyHosts emptied) sends the
 * app's requests, absolute URL and all, to this server on this machine, whatever host they name.
 *
 *   /reg.asp?name=ID        records the id; answers 1
 *   /uc.asp                 the number of ids recorded
 *   /WeatherApi?citykey=C   the forecast file weather/C.xml
 *   any other path          the file of that path under the folder (stubs/standin/www)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandInServer {
	private static HttpServer server;
	private static final Set<String> users = new LinkedHashSet<>();

	/** Starts the server on the JVM's http.proxyPort, once; serving files from the folder. */
	public static synchronized void start(final File root) throws IOException {
		if (server != null) return;
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return; // another class loader of this JVM already serves the port
		}
		server.createContext("/", exchange -> {
			try {
				answer(exchange, root);
			} catch (RuntimeException e) {
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, File root) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
		if (path.endsWith("/reg.asp")) {
			synchronized (users) {
				users.add(value);
			}
			send(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/uc.asp")) {
			synchronized (users) {
				send(exchange, 200, String.valueOf(users.size()).getBytes(StandardCharsets.UTF_8));
			}
		} else {
			File file = path.endsWith("/WeatherApi") ? new File(root, "weather/" + value + ".xml") : new File(root, path);
			boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
			if (inside && file.isFile()) send(exchange, 200, Files.readAllBytes(file.toPath()));
			else send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
