package javaMethod;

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
	int port;
	private Process host;

	@Override
	protected void before() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
			port = free.getLocalPort();
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		host = new ProcessBuilder(java, "stubs/PosHost.java", String.valueOf(port), TERMINAL_ID)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		if (new BufferedReader(new InputStreamReader(host.getInputStream())).readLine() == null) {
			throw new IllegalStateException("stubs/PosHost.java did not start");
		}
	}

	@Override
	protected void after() {
		host.destroy();
	}
}
