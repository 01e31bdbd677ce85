package javaMethod;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in host stubs/PosHost.java on a free loopback port before a test class, knowing
 * the one terminal id TERMINAL_ID, and stops it after.
 */
public class PosHostRule extends ExternalResource {
	static final String IP = "127.0.0.1";
	static final String TERMINAL_ID = "10000001";
	static final String OTHER_TERMINAL = "20000002";
	static final String TPDU = "6000030000";
	static final String MERCHANT = "898310048990001";
	static final String BUSINESS = "00000000";
	int port;
	private Process host;

	@Override
	protected void before() throws Exception {
		// Port 0 asks for any free loopback port, which is released at once so the host process
		// can bind it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
			port = free.getLocalPort();
		}
		// This uses the running JVM's own java, so the single-file source launch runs on the same
		// JDK as the tests.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		host = new ProcessBuilder(java, "stubs/PosHost.java", String.valueOf(port), TERMINAL_ID)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The host prints one line once it listens, so this blocks until then. A null means the
		// process ended first.
		if (new BufferedReader(new InputStreamReader(host.getInputStream())).readLine() == null) {
			throw new IllegalStateException("stubs/PosHost.java did not start");
		}
	}

	@Override
	protected void after() {
		// The host lives for the whole test class and is stopped only after its last test.
		host.destroy();
	}

	/**
	 * The reply hex holds the message type replyType at frame byte 82 and, after a 16-digit card
	 * number, the code 00 at frame byte 133.
	 */
	static void assertAccepted(String replyType, String reply) {
		// The reply is hex at two characters per byte, so frame byte 82 starts at character 164
		// and byte 133 at character 266.
		assertEquals(replyType, reply.substring(164, 168));
		// "3030" is the ASCII code 00.
		assertEquals("3030", reply.substring(266, 270));
	}
}
