package javaMethod;

import static javaMethod.PosHostRule.BUSINESS;
import static javaMethod.PosHostRule.IP;
import static javaMethod.PosHostRule.MERCHANT;
import static javaMethod.PosHostRule.OTHER_TERMINAL;
import static javaMethod.PosHostRule.TERMINAL_ID;
import static javaMethod.PosHostRule.TPDU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

public class POS_ParameterpassingTest {
	@ClassRule
	public static final PosHostRule HOST = new PosHostRule();

	// 15 bytes together, as the fixed lengths 0x0080 and 00000048 require.
	static final String F46 = "00053132333435";
	static final String F60 = "0011220000010030";

	// 92 bytes together with F46, as the fixed lengths 0x014D and 00000253 require.
	static final String STATUS_F60 = "0166"
			+ "2200000100300000000000000000000000000000000000000000000000000000000000000000000000000000"
			+ "000000000000000000000000000000000000000000000000000000000000000000000000000000";

	@Test
	public void parameterpassingReturnsTheDataTheHostSendsBack() throws Exception {
		assertEquals(F46 + F60,
				POS_Parameterpassing.parameterpassing(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, F46, F60));
	}

	@Test
	public void statusDeliveryIsAccepted() throws Exception {
		assertTrue(POS_Parameterpassing.status_delivery(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, F46,
				STATUS_F60));
	}

	@Test
	public void anUnknownTerminalIsDeclined() throws Exception {
		assertNull(POS_Parameterpassing.parameterpassing(IP, HOST.port, OTHER_TERMINAL, TPDU, MERCHANT, BUSINESS, F46,
				F60));
		assertFalse(POS_Parameterpassing.status_delivery(IP, HOST.port, OTHER_TERMINAL, TPDU, MERCHANT, BUSINESS, F46,
				STATUS_F60));
	}
}
