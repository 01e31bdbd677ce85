/*
 * Sends one settlement and then one status delivery for a fixed terminal to the host and port
 * given as the two command-line arguments, and prints the string the settlement returns and the
 * delivery's boolean.
 */
import javaMethod.POS_Parameterpassing;
import javaMethod.Settlement;

/**
 * Runs a settlement and a status delivery for terminal 10000001 against the host and port given:
 * java -cp target/classes example/Example.java 127.0.0.1 PORT
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// With fewer than two arguments this throws ArrayIndexOutOfBoundsException, and a
		// non-numeric port throws NumberFormatException.
		String ip = args[0];
		int port = Integer.parseInt(args[1]);
		String tid = "10000001";
		String tpdu = "6000030000";
		String merchant = "898310048990001";

		// The leading 0062 is a length prefix, which the host reads to learn how many digits
		// follow.
		String f_48 = "0062" + "00000000000100000000000000200000000000000005000000000000001000";
		String totals = Settlement.settlement(ip, port, tid, tpdu, merchant, "000123", f_48, "0011000000010201");

		String f_60 = "0166" + "22000001003000000000000000000000000000000000000000000000000000000000000000000000000"
				+ "00000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		boolean delivered = POS_Parameterpassing.status_delivery(ip, port, tid, tpdu, merchant, "00000000",
				"00053132333435", f_60);

		System.out.println("settlement: " + totals);
		System.out.println("status delivery: " + delivered);
	}
}
