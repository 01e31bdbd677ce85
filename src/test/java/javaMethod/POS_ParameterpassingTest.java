/*
 * Runs parameter passing and status delivery against the local test host, once for the known
 * terminal and once for a terminal the host declines.
 */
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

	/**
	 * A four-digit length, 0005, then five bytes written as hex.
	 */
	static final String F46 = "00053132333435";
	static final String F60 = "001322000001003000";

	@Test
	public void parameterpassingReturnsTheDataTheHostSendsBack() throws Exception {
		// The test host echoes the request data in its reply, so parameterpassing is expected to
		// return the F46 and F60 values it sent, joined.
		assertEquals(F46 + F60,
				POS_Parameterpassing.parameterpassing(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, F46, F60));
	}

	@Test
	public void statusDeliveryIsAccepted() throws Exception {
		assertTrue(POS_Parameterpassing.status_delivery(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, F46,
				F60));
	}

	@Test
	public void anUnknownTerminalIsDeclined() throws Exception {
		// A declined terminal gives null from parameterpassing but false from status_delivery.
		assertNull(POS_Parameterpassing.parameterpassing(IP, HOST.port, OTHER_TERMINAL, TPDU, MERCHANT, BUSINESS, F46,
				F60));
		assertFalse(POS_Parameterpassing.status_delivery(IP, HOST.port, OTHER_TERMINAL, TPDU, MERCHANT, BUSINESS, F46,
				F60));
	}
}
