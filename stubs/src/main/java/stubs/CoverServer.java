/*
 * Stand-in for the cover server www.wiitdb.com, which no machine here reaches. An HTTP server on
 * a port of 127.0.0.1 that answers each GET, also as a proxy receives it (with the full URL), with
 * the file at FOLDER/<the URL's path>, or 404 when there is none. The program reaches it through
 * its Proxy Settings: Enable Proxy, address 127.0.0.1 and this port.
 * Usage: java -cp stubs/target/classes stubs.CoverServer PORT FOLDER
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CoverServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					OutputStream out = exchange.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
