/*
 * Checks that each class's SocketSendByte keeps reading until the whole reply has arrived. A local
 * server thread answers each connection with a reply split in two parts and sends the second part
 * after a pause.
 */
package javaMethod;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SocketSendByteTest {
	interface SocketSend {
		byte[] send(byte[] sendBytes, String HostIP, int HostPort);
	}

	/**
	 * Each array starts with a 2-byte big-endian length of the bytes after it: 3 for the request
	 * and 6 for the reply.
	 */
	static final byte[] REQUEST = { 0x00, 0x03, 0x60, 0x00, 0x03 };
	static final byte[] REPLY = { 0x00, 0x06, 0x60, 0x00, 0x03, 0x08, 0x10, 0x30 };

	@Test
	public void aReplyThatComesInTwoPartsIsReadWhole() throws Exception {
		List<SocketSend> copies = Arrays.asList(ICCard::SocketSendByte, Prelicensing::SocketSendByte,
				POS_Parameterpassing::SocketSendByte, Settlement::SocketSendByte);
		try (ServerSocket server = new ServerSocket(0, copies.size(), InetAddress.getByName("127.0.0.1"))) {
			Thread host = new Thread(() -> {
				for (int i = 0; i < copies.size(); i++) {
					try (Socket socket = server.accept()) {
						DataInputStream in = new DataInputStream(socket.getInputStream());
						// Reads the length prefix, then exactly that many request bytes, before it
						// replies.
						in.readFully(new byte[in.readUnsignedShort()]);
						OutputStream out = socket.getOutputStream();
						// The first part is the 2-byte length and 2 of the 6 body bytes.
						out.write(REPLY, 0, 4);
						out.flush();
						// Longer than the one-second wait between the sender's looks at the socket.
						Thread.sleep(2000);
						out.write(REPLY, 4, REPLY.length - 4);
					} catch (Exception e) {
					}
				}
			});
			host.start();
			for (SocketSend copy : copies) {
				assertArrayEquals(REPLY, copy.send(REQUEST, "127.0.0.1", server.getLocalPort()));
			}
		}
	}
}
