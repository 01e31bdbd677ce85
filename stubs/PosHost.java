/*
 * PosHost: a stand-in for the acquirer's host, not the host. It answers the request frames that the
 * javaMethod library writes, so that the library's jobs can run where the real front end can't be
 * had. It listens on 127.0.0.1 and answers each connection with one reply, then closes it.
 *
 * Start (the JDK's single-file source launch):  java stubs/PosHost.java PORT TERMINAL_ID...
 *
 * Reply code (field 39): "30" when the 8 ASCII digits differ from the body bytes received, else "03"
 * when the terminal id of the 前置数据 is not one of TERMINAL_ID..., else "00".
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PosHost {

	private static int counter;

	public static void main(String[] args) throws Exception {
		Set<String> terminals = new HashSet<>(Arrays.asList(args).subList(1, args.length));
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("PosHost listening on 127.0.0.1:" + server.getLocalPort());
			while (true) {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] request = new byte[in.readUnsignedShort()];
					in.readFully(request);
					OutputStream out = socket.getOutputStream();
					out.write(reply(request, terminals));
					out.flush();
				} catch (IOException | RuntimeException e) {
					System.err.println("PosHost: " + e);
				}
			}
		}
	}

	/** The whole reply frame, its 2-byte length included, for one request without its length. */
	static byte[] reply(byte[] request, Set<String> terminals) {
		byte[] front = Arrays.copyOfRange(request, 5, 72); // 前置数据
		int declared = Integer.parseInt(ascii(request, 72, 8));
		byte[] body = Arrays.copyOfRange(request, 80, request.length);
		String terminal = ascii(front, 21, 8);
		String code = declared != body.length ? "30" : terminals.contains(terminal) ? "00" : "03";

		LocalDateTime now = LocalDateTime.now();
		String time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
		byte[] date = bcd(now.format(DateTimeFormatter.ofPattern("MMdd")));
		byte[] institution = concat(new byte[] { 0x08 }, bcd(ascii(front, 29, 8)));
		Map<Integer, byte[]> fields = new TreeMap<>();
		fields.put(12, bcd(time));
		fields.put(13, date);
		fields.put(39, code.getBytes(StandardCharsets.US_ASCII));
		fields.put(41, Arrays.copyOfRange(front, 21, 29));
		fields.put(42, Arrays.copyOfRange(front, 52, 67));

		String type = String.format("%02X%02X", body[0], body[1]);
		switch (type) {
		case "0100":
		case "0200":
		case "0220":
			int at = 10;
			int pan = 1 + (digits(body[at]) + 1) / 2;
			fields.put(2, Arrays.copyOfRange(body, at, at += pan));
			fields.put(3, Arrays.copyOfRange(body, at, at += 3));
			fields.put(4, Arrays.copyOfRange(body, at, at += 6));
			fields.put(11, Arrays.copyOfRange(body, at, at + 3));
			fields.put(15, date);
			fields.put(25, new byte[] { 0x00 });
			String reference = time + String.format("%06d", ++counter % 1000000);
			fields.put(37, reference.getBytes(StandardCharsets.US_ASCII));
			break;
		case "0500":
			fields.put(11, Arrays.copyOfRange(body, 10, 13));
			fields.put(32, institution);
			int settlementDigits = digits(body[36]) * 100 + digits(body[37]);
			fields.put(48, Arrays.copyOfRange(body, 36, 38 + (settlementDigits + 1) / 2));
			break;
		case "0800":
			fields.put(46, concat(bcd("0046"), Arrays.copyOfRange(front, 6, 52)));
			byte[] rest = Arrays.copyOfRange(body, 33, body.length);
			fields.put(62, concat(bcd(String.format("%04d", rest.length)), rest));
			break;
		case "0820":
			fields.put(32, institution);
			break;
		default:
			throw new IllegalArgumentException("no reply for message type " + type);
		}

		byte[] bitmap = new byte[8];
		byte[] fieldBytes = new byte[0];
		for (Map.Entry<Integer, byte[]> field : fields.entrySet()) {
			int bit = field.getKey() - 1;
			bitmap[bit / 8] |= 0x80 >> (bit % 8);
			fieldBytes = concat(fieldBytes, field.getValue());
		}
		byte[] replyBody = concat(new byte[] { body[0], (byte) (body[1] + 0x10) }, concat(bitmap, fieldBytes));

		byte[] tpdu = { request[0], request[3], request[4], request[1], request[2] };
		byte[] frame = concat(concat(tpdu, front), String.format("%08d", replyBody.length).getBytes(StandardCharsets.US_ASCII));
		frame = concat(frame, replyBody);
		return concat(new byte[] { (byte) (frame.length >> 8), (byte) frame.length }, frame);
	}

	private static String ascii(byte[] b, int from, int length) {
		return new String(b, from, length, StandardCharsets.US_ASCII);
	}

	/** The value of one BCD byte: 0x16 gives 16. */
	private static int digits(byte b) {
		return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
	}

	/** Packs an even count of decimal digits two to a byte: "0046" gives 00 46. */
	private static byte[] bcd(String digits) {
		byte[] packed = new byte[digits.length() / 2];
		for (int i = 0; i < packed.length; i++) {
			packed[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return packed;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
