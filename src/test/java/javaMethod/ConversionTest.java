/*
 * Checks ICCard's text conversions and the hex helpers that ICCard, Prelicensing,
 * POS_Parameterpassing and Settlement each carry. The same assertions run against every listed
 * copy through method references, so the copies must agree with one another.
 */
package javaMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

public class ConversionTest {

	@Test
	public void testProgramPrintsTheGbkTextOfItsHex() throws Exception {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		// Stdout is decoded with the charset it was encoded in, so the printed text comes back
		// exactly before it is re-encoded as GBK for the comparison.
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			test.main(new String[0]);
		} finally {
			// Restoring stdout in finally keeps later tests printing to the real stdout even when
			// main throws.
			System.setOut(saved);
		}
		String printed = captured.toString("UTF-8");
		// Drops the trailing line separator, so only the text of the printed line is compared.
		String line = printed.substring(0, printed.length() - System.lineSeparator().length());
		assertEquals("11C3DCC2EBB4EDCEF3B4CECAFDB3ACCFDE02", ICCard.byte2HexString(line.getBytes("GBK")));
	}

	@Test
	public void enUnicodeGivesTheUtf8BytesAsHex() {
		assertEquals("504f53e588b7e58da1", ICCard.enUnicode("POS刷卡"));
	}

	@Test
	public void hexString2BytePadsOddInputOnTheRightAndRejectsNonHex() {
		List<Function<String, byte[]>> copies = Arrays.asList(ICCard::hexString2Byte, Prelicensing::hexString2Byte,
				POS_Parameterpassing::hexString2Byte, Settlement::hexString2Byte);
		for (Function<String, byte[]> hexString2Byte : copies) {
			// An odd-length input is padded with a 0 on the right: "ABC" becomes AB C0, not 0A BC.
			assertArrayEquals(new byte[] { (byte) 0xAB, (byte) 0xC0 }, hexString2Byte.apply("ABC"));
			try {
				hexString2Byte.apply("0G");
				fail("a non-hex character was accepted");
			} catch (NumberFormatException expected) {
			}
		}
	}

	@Test
	public void byte2HexStringGivesTwoUpperCaseDigitsAByte() {
		List<Function<byte[], String>> copies = Arrays.asList(ICCard::byte2HexString, Prelicensing::byte2HexString,
				POS_Parameterpassing::byte2HexString, Settlement::byte2HexString);
		for (Function<byte[], String> byte2HexString : copies) {
			assertEquals("0AFF00", byte2HexString.apply(new byte[] { 0x0A, (byte) 0xFF, 0 }));
		}
	}

	@Test
	public void intToHexGivesUpperCaseHexWithoutLeadingZeros() {
		List<Function<Integer, String>> copies = Arrays.asList(ICCard::intToHex, Prelicensing::intToHex,
				Settlement::intToHex);
		for (Function<Integer, String> intToHex : copies) {
			// 300 is 0x12C, so the result has three digits and is not padded to an even length.
			assertEquals("12C", intToHex.apply(300));
			assertEquals("C8", intToHex.apply(200));
		}
	}
}
