// Stand-in for the product's check-in server (a host, not available here): answers POST /check_in on loopback with a new session id.
package com.garravik.module.licensing.checkin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Listens on 127.0.0.1. A check-in (its fields written as the program's ServerRequest writes them:
 * name and value, each DataOutput.writeUTF) is answered with status 200 and the gzip'd field "sid"
 * holding a new session id. Run: {@code java ...CheckInServer [port]}; then start the program with
 * -Dsimmerge.checkInServer=http://127.0.0.1:port.
 */
public class CheckInServer {
	private final HttpServer server;

	public CheckInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/check_in", exchange -> {
			final StringBuilder fields = new StringBuilder();
			try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
				while (true)
					fields.append(in.readUTF()).append('=').append(in.readUTF()).append(' ');
			} catch (EOFException e) {
				// end of the request body
			}
			final String sid = UUID.randomUUID().toString();
			java.lang.System.out.println("check_in " + fields + "-> sid " + sid);
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(body))) {
				out.writeUTF("sid");
				out.writeUTF(sid);
			}
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		server.start();
	}

	/** The base address to give the program, e.g. http://127.0.0.1:8642. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		final CheckInServer server = new CheckInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		java.lang.System.out.println("Check-in server stand-in at " + server.getAddress());
	}
}
