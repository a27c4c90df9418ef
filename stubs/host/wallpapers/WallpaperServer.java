// Stand-in for the wallpaper web server, which can't be had here: it serves the files under
// stubs/data by the request's URL path (the host is ignored) and answers 404 for anything else.
// The app reaches it through http.proxyHost/http.proxyPort, so the URLs in its code stay.
package wallpapers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WallpaperServer {
	public static final File DATA = new File("stubs/data");

	/** Starts a server on a free loopback port and points the JVM's HTTP proxy at it. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A proxied request carries the absolute URL; its decoded path names the file.
				File file = new File(DATA, exchange.getRequestURI().getPath());
				boolean inside = file.getCanonicalPath().startsWith(DATA.getCanonicalPath() + File.separator);
				if (inside && file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
