/*
	Local stand-in for the NortaNia bug-report endpoint, for tests and tries. Not part of the product.

	A tiny HTTP server (com.sun.net.httpserver) that receives error reports and keeps them:
	- POST to any path: the body is stored as <dir>/report-<n>.json, answered with 200 {"status":"ok","id":n}.
	- GET /reports: the number of stored reports as {"count":n}.

	Run:   java stubs/bugreport/BugReportServer.java [port] [dir]     (defaults: 8765, ./bug-reports)
	Then start NortaNia with  -Dbug.report.url=http://127.0.0.1:8765/api/bugreport/product  (or the same key in
	nortania.properties) and agree to send crash reports.
*/

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BugReportServer
{
	private final HttpServer server;
	private final Path dir;
	private final AtomicInteger count = new AtomicInteger();

	public BugReportServer(int port, Path dir) throws IOException
	{
		this.dir = Files.createDirectories(dir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		final Path dir = Path.of(args.length > 1 ? args[1] : "bug-reports");
		final BugReportServer server = new BugReportServer(port, dir);
		server.start();
		System.out.println("Bug-report stub listening on http://127.0.0.1:" + server.getPort() + "/ , keeping reports in " + dir.toAbsolutePath());
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public int getCount()
	{
		return count.get();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try (exchange)
		{
			final String answer;
			int status = 200;
			if ("POST".equals(exchange.getRequestMethod()))
			{
				final byte[] body;
				try (InputStream input = exchange.getRequestBody())
				{
					body = input.readAllBytes();
				}
				final int id = count.incrementAndGet();
				Files.write(dir.resolve("report-" + id + ".json"), body);
				System.out.println("report " + id + " received (" + body.length + " bytes) at " + exchange.getRequestURI());
				answer = "{\"status\":\"ok\",\"id\":" + id + "}";
			}
			else if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/reports"))
				answer = "{\"count\":" + count.get() + "}";
			else
			{
				status = 404;
				answer = "{\"status\":\"not found\"}";
			}
			final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream output = exchange.getResponseBody())
			{
				output.write(bytes);
			}
		}
	}
}
