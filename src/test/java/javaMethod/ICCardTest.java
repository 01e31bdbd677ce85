/*
 * Builds ICCard request bodies for sale, void and refund, and sends them to a local test host that
 * PosHostRule starts once for the class and that declines any terminal but TERMINAL_ID. Replies
 * are checked through assertAccepted on the returned hex. Body checks read a bitmap bit and the
 * body length directly. Track checks expect each builder to print a message and then throw
 * NullPointerException. PrelicensingTest reuses several of these constants and helpers.
 */
package javaMethod;

import static javaMethod.PosHostRule.BUSINESS;
import static javaMethod.PosHostRule.IP;
import static javaMethod.PosHostRule.MERCHANT;
import static javaMethod.PosHostRule.OTHER_TERMINAL;
import static javaMethod.PosHostRule.TERMINAL_ID;
import static javaMethod.PosHostRule.TPDU;
import static javaMethod.PosHostRule.assertAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;

public class ICCardTest {
	@ClassRule
	public static final PosHostRule HOST = new PosHostRule();

	/**
	 * A two-digit length, 16, followed by the 16-digit card number; assertAccepted's offsets
	 * assume a card number of that length.
	 */
	static final String F2 = "166222021234567890";
	/**
	 * 48 hex characters, the track length the builders accept; SHORT_TRACK has 32 and is used to
	 * trigger the rejection.
	 */
	static final String TRACK = "6222021234567890D2812201000000000000000000000000";
	static final String SHORT_TRACK = "6222021234567890D281220100000000";
	// 102 bytes of IC data, which takes a sale frame past 256 bytes.
	static final String F55 = "0102" + "9F26081122334455667788" + "9F270180"
			+ "9F101307010103A00000010A010000000000AABBCCDD" + "9F370412345678" + "9F36020001" + "95050000000000"
			+ "9A03261212" + "9C0100" + "9F0206000000001500" + "5F2A020156" + "82027C00" + "9F1A020156"
			+ "9F0306000000000000" + "9F3303E0E1C8";
	static final String F60 = "0013220000010006";
	static final String F64 = "0102030405060708";
	static final String REFERENCE = "120000000001";
	static final String SUB_MERCHANT = "898310048990002";

	@Test
	public void saleWithPin() throws Exception {
		byte[] body = ICCard.Request_BodyNeedPassword(TERMINAL_ID, MERCHANT, F2, 1500, "000123", "2812", "001", TRACK,
				"", "1234567890ABCDEF", F55, F60);
		assertAccepted("0210", ICCard.Pay(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void saleWithoutPinOrIcData() throws Exception {
		byte[] body = ICCard.Request_BodyNoPassWord(TERMINAL_ID, MERCHANT, F2, 1500, "000123", "2812", "1", TRACK,
				"1234567890ABCDEF", "", F60);
		// Fields 22 to 26 take 6 bytes, so field 35's length byte 24 is body byte 44.
		assertEquals(0x24, body[44]);
		// A frame under 256 bytes.
		assertAccepted("0210", ICCard.Pay(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void saleForASubMerchant() throws Exception {
		byte[] body = ICCard.Request_BodyNoPassWord(TERMINAL_ID, MERCHANT, F2, 1500, "000123", "2812", "1", TRACK,
				"1234567890ABCDEF", F55, F60);
		assertAccepted("0210",
				ICCard.Pay_Mernus(IP, HOST.port, TERMINAL_ID, TPDU, SUB_MERCHANT, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void voidWithAndWithoutCardSequenceNumber() throws Exception {
		byte[][] without = voidBodies("");
		byte[][] with = voidBodies("01");
		// Pairs each builder's body without a card sequence number with the same builder's body
		// with "01", checks that only field 23 was added, and sends both.
		for (int i = 0; i < with.length; i++) {
			assertOnlyField23Added(without[i], with[i]);
			assertAccepted("0210", ICCard.Cancel(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, without[i], F64));
			assertAccepted("0210", ICCard.Cancel(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, with[i], F64));
		}
	}

	@Test
	public void voidWithA46ByteField46TakesTheFramePast256Bytes() throws Exception {
		// Forty-six copies of "31" make 92 hex characters, which is 46 bytes and matches the 0046
		// length prefix.
		byte[] body = ICCard.CancelBussiness_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", "01", TRACK,
				REFERENCE, "0046" + String.join("", Collections.nCopies(46, "31")), "000001", "000123");
		assertAccepted("0210", ICCard.Cancel(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void voidForASubMerchant() throws Exception {
		byte[] body = ICCard.Cancel_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", "01", TRACK,
				REFERENCE, "000001", "000123");
		assertAccepted("0210",
				ICCard.Cancel_Mernus(IP, HOST.port, TERMINAL_ID, TPDU, SUB_MERCHANT, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void refundIsTrueForAKnownTerminalOnly() throws Exception {
		assertTrue(refund(TERMINAL_ID, TRACK));
		// The test host answers an unknown terminal with code 03, and for that Refund is expected
		// to return false rather than throw.
		assertFalse(refund(OTHER_TERMINAL, TRACK));
	}

	@Test
	public void aTrackThatIsNot48HexCharactersIsReportedAndTheBodyFails() throws Exception {
		assertTrackRejected(() -> ICCard.Request_BodyNoPassWord(TERMINAL_ID, MERCHANT, F2, 1500, "000123", "2812", "1",
				SHORT_TRACK, "1234567890ABCDEF", F55, F60));
		assertTrackRejected(() -> ICCard.Cancel_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", "01",
				SHORT_TRACK, REFERENCE, "000001", "000123"));
		assertTrackRejected(() -> ICCard.Cancel_RequestDataNoTrackData(TERMINAL_ID, MERCHANT, F2, 1500, "000124",
				"2812", "01", SHORT_TRACK, REFERENCE, "000001", "000123"));
		assertTrackRejected(() -> ICCard.CancelBussiness_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812",
				"01", SHORT_TRACK, REFERENCE, "00053132333435", "000001", "000123"));
		assertTrackRejected(() -> refund(TERMINAL_ID, SHORT_TRACK));
	}

	/**
	 * Returns the three void bodies in a fixed order (Cancel_RequestData,
	 * Cancel_RequestDataNoTrackData, CancelBussiness_RequestData), all built with the same f_23.
	 */
	private static byte[][] voidBodies(String f_23) throws Exception {
		return new byte[][] {
				ICCard.Cancel_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", f_23, TRACK, REFERENCE,
						"000001", "000123"),
				ICCard.Cancel_RequestDataNoTrackData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", f_23, TRACK,
						REFERENCE, "000001", "000123"),
				ICCard.CancelBussiness_RequestData(TERMINAL_ID, MERCHANT, F2, 1500, "000124", "2812", f_23, TRACK,
						REFERENCE, "00053132333435", "000001", "000123") };
	}

	/**
	 * Only the terminal and the track vary; the other refund arguments are fixed.
	 */
	private static boolean refund(String tid, String track) throws Exception {
		return ICCard.Refund(IP, HOST.port, tid, TPDU, MERCHANT, BUSINESS, F2, 1500, "000125", "2812", "0001", track,
				"", REFERENCE, F60, "1212", F64);
	}

	/** The bitmap flags field 23 in the second body only, and its 2 bytes are the only ones added. */
	static void assertOnlyField23Added(byte[] without, byte[] with) {
		// Field 23 is bit index 22 of the bitmap that follows the 2-byte message type: 22 / 8 = 2
		// gives body byte 4, and 0x80 >> (22 % 8) = 0x02 gives the mask.
		assertEquals(0, without[4] & 0x02);
		assertEquals(0x02, with[4] & 0x02);
		assertEquals(without.length + 2, with.length);
	}

	/**
	 * Stdout is captured as UTF-8 while the builder runs, because a bad track is reported by a
	 * printed message and the call then fails with NullPointerException.
	 */
	static void assertTrackRejected(Callable<?> body) throws Exception {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			body.call();
			// Reached only if the call returns normally; any exception other than
			// NullPointerException propagates and also fails the test.
			fail("a track of " + SHORT_TRACK.length() + " characters was taken");
		} catch (NullPointerException expected) {
		} finally {
			System.setOut(saved);
		}
		assertTrue(captured.toString("UTF-8").contains("2磁道数据有误"));
	}
}
