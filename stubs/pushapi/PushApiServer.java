/*
 * Runs a loopback HTTP server that answers every request with 200 and no body. It prints each
 * request as method, URI and body, and queues it in received for tests to read.
 */
package pushapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the push API and report server, which can't be had: on loopback, it answers each
 * POST with 200, prints it and keeps it in received. Start: java stubs/pushapi/PushApiServer.java PORT
 */
public class PushApiServer {
	public static final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try (InputStream body = exchange.getRequestBody()) {
				String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
				System.out.println(request);
				received.add(request);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("listening on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}
}
