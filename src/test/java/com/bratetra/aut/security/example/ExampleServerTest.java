/*
 * Drives the running example over real HTTP against a live Redis. start boots the server on a free
 * port and stores two SSO sessions. Each test grants rights or maps URLs in Redis, and revokeRight
 * clears them after every test, so each test starts without rights. call sends the cookies a
 * browser would and returns the body text. The replies are expected to carry code 9997 when login
 * fails, 9998 when a right is missing and 0000 on success.
 */
package com.bratetra.aut.security.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.aut.security.util.AutRedisManager;
import com.bratetra.aut.security.util.SsoRedisManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Calls the running example over HTTP, as a browser would. */
class ExampleServerTest {

	/**
	 * These are Cookie header values; each token matches a session stored in start under the value
	 * userType$userId.
	 */
	static final String USER = "userId=u-ex; userType=CBUSER; token=t-ex";
	static final String ADMIN = "userId=u-adm; userType=SYSADM; token=t-adm";
	static Server server;

	@BeforeAll
	static void start() throws Exception {
		server = ExampleServer.start(0);
		// The 600000 ms lifetime outlasts the whole test run.
		SsoRedisManager.setSsoRedisByMs("t-ex", "CBUSER$u-ex", 600000);
		SsoRedisManager.setSsoRedisByMs("t-adm", "SYSADM$u-adm", 600000);
	}

	@AfterEach
	void revokeRight() {
		AutRedisManager.delAutRedis("u-ex.R1.A");
		AutRedisManager.delAutRedisUrl("/spring/mapped");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		SsoRedisManager.delSsoRedis("t-ex");
		SsoRedisManager.delSsoRedis("t-adm");
	}

	static String call(String path, String cookie, String body) throws IOException {
		// The first connector's local port is the one Jetty actually bound for port 0.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		// Sending a body switches the connection to POST with a JSON content type.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// getInputStream throws IOException on an error status such as 400, and the item check
		// depends on that.
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[1024];
			for (int len; (len = in.read(buffer)) != -1;) {
				result.write(buffer, 0, len);
			}
		}
		return result.toString("UTF-8");
	}

	@Test
	void jfinalActionChecksLoginThenRight() throws IOException {
		assertTrue(call("/jfinal/guarded", null, null).contains("\"code\":\"9997\""));
		// An unknown token fails login exactly as sending no cookies does.
		assertTrue(call("/jfinal/guarded", "userId=u-ex; userType=CBUSER; token=unknown", null).contains("\"code\":\"9997\""));
		assertTrue(call("/jfinal/guarded", USER, null).contains("\"code\":\"9998\""));
		// A stored value above zero under userId.R1.A grants the right, the same key form
		// hasAuthority reads in SmyAutCheckTest.
		AutRedisManager.setAutRedis("u-ex.R1.A", "1");
		assertTrue(call("/jfinal/guarded", USER, null).contains("\"code\":\"0000\""));
		// SYSADM passes with no right stored.
		assertTrue(call("/jfinal/guarded", ADMIN, null).contains("\"code\":\"0000\""));
		// abc is not an integer, so JFinal answers 400 and call throws.
		assertTrue(assertThrows(IOException.class, () -> call("/jfinal/item/abc", USER, null)).getMessage().contains("400"));
	}

	@Test
	void jfinalActionEchoesTheBody() throws IOException {
		// The raw body returns as a JSON string, so its quotes are escaped inside data.body.
		assertTrue(call("/jfinal/echo", USER, "{\"a\":1}").contains("\"data\":{\"body\":\"{\\\"a\\\":1}\"}"));
	}

	@Test
	void beetlPageShowsGuardedPartOnlyWithTheRight() throws IOException {
		assertFalse(call("/jfinal/page", USER, null).contains("id=\"guarded\""));
		AutRedisManager.setAutRedis("u-ex.R1.A", "1");
		assertTrue(call("/jfinal/page", USER, null).contains("id=\"guarded\""));
	}

	@Test
	void springInterceptorsCheckLoginThenAnnotatedRight() throws IOException {
		assertTrue(call("/spring/guarded", "userId=u-ex; userType=CBUSER; token=unknown", null).contains("\"code\":\"9997\""));
		assertTrue(call("/spring/guarded", USER, null).contains("\"code\":\"9998\""));
		assertEquals("passed", call("/spring/guarded", ADMIN, null));
		AutRedisManager.setAutRedis("u-ex.R1.A", "1");
		assertEquals("passed", call("/spring/guarded", USER, null));
	}

	@Test
	void springUnannotatedHandlerFollowsUrlMapping() throws IOException {
		AutRedisManager.setAutRedis("u-ex.R1.A", "1");
		// An unannotated handler ignores the stored R1 right until its URL is mapped in Redis.
		assertTrue(call("/spring/mapped", USER, null).contains("\"code\":\"9998\""));
		// Both A.R1# and A.R1 are expected to map this URL to right A on R1.
		AutRedisManager.setAutRedisUrl("/spring/mapped", "A.R1#");
		assertEquals("passed", call("/spring/mapped", USER, null));
		AutRedisManager.setAutRedisUrl("/spring/mapped", "A.R1");
		assertEquals("passed", call("/spring/mapped", USER, null));
	}
}
