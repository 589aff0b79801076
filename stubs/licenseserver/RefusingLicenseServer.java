/*
	Local stand-in for an on-premise NortaNia licence server, for tests and tries. Not part of the product.
	It ALWAYS REFUSES: it issues no licence, ever.

	- GET  .../public/v1/healthz    -> 204 (the server is reachable)
	- POST .../public/v1/licenseOp  -> 403 {"errorCode":"denied"} (the request body is printed)
	- anything else                 -> 404

	Run:   java stubs/licenseserver/RefusingLicenseServer.java [port]     (default 8766)
	Then set  licenseServer=http://127.0.0.1:8766/  (Config / -D, or the "licenseServer" entry of list32): NortaNia
	asks this server, is refused, and shows "Failed to fetch license" at start.
*/

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class RefusingLicenseServer
{
	public static void main(String[] args) throws IOException
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", RefusingLicenseServer::handle);
		server.start();
		System.out.println("Refusing licence-server stub on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		try (exchange)
		{
			final String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/healthz") && "GET".equals(exchange.getRequestMethod()))
			{
				exchange.sendResponseHeaders(204, -1);
				return;
			}
			final boolean licenseOp = path.endsWith("/licenseOp") && "POST".equals(exchange.getRequestMethod());
			if (licenseOp)
				System.out.println("licence request refused: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			final byte[] body = (licenseOp ? "{\"errorCode\":\"denied\"}" : "{\"errorCode\":\"notFound\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(licenseOp ? 403 : 404, body.length);
			try (OutputStream output = exchange.getResponseBody())
			{
				output.write(body);
			}
		}
	}
}
