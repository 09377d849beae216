/*
 * Checks that HttpClient inflates deflate-compressed bodies for both GET and POST. A local JDK
 * HttpServer on a loopback, system-chosen port answers every request with a compressed JSON body
 * naming the request method.
 */
package com.meltetec.mobile.http;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	/** A server may answer "deflate", which every request offers: GET and POST both read it. */
	@Test
	public void deflateAnswersAreRead() throws Exception {
		Host.newProcess();
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(body)) {
				out.write(("{\"method\":\"" + ex.getRequestMethod() + "\"}").getBytes("UTF-8"));
			}
			ex.getResponseHeaders().set("Content-Encoding", "deflate");
			// The declared length is that of the compressed bytes, which is exactly what gets
			// written.
			ex.sendResponseHeaders(200, body.size());
			ex.getResponseBody().write(body.toByteArray());
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
			// Getting the method name back proves the body was inflated and parsed as JSON; the
			// POST carries a one-entry form map.
			assertEquals("GET", HttpClient.getJson(url, null, false).getString("method"));
			assertEquals("POST", HttpClient.postJson(url, Collections.singletonMap("a", "b")).getString("method"));
		} finally {
			server.stop(0);
		}
	}
}
