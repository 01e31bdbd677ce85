/*
 * Sends a settlement to the local test host and checks what it returns for the known terminal and
 * for a declined one.
 */
package javaMethod;

import static javaMethod.PosHostRule.IP;
import static javaMethod.PosHostRule.MERCHANT;
import static javaMethod.PosHostRule.OTHER_TERMINAL;
import static javaMethod.PosHostRule.TERMINAL_ID;
import static javaMethod.PosHostRule.TPDU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.ClassRule;
import org.junit.Test;

public class SettlementTest {
	@ClassRule
	public static final PosHostRule HOST = new PosHostRule();

	static final String F48 = "00000000000100000000000000200000000000000005000000000000001000";
	static final String F60 = "0011000000010201";

	@Test
	public void settlementReturnsTheTotalsTheHostConfirms() throws Exception {
		// The host sends field 48 back as it received it, and settlement is expected to return the
		// digits without the 0062 length prefix.
		assertEquals(F48, Settlement.settlement(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, "000123", "0062" + F48, F60));
	}

	@Test
	public void anUnknownTerminalIsDeclined() throws Exception {
		assertNull(Settlement.settlement(IP, HOST.port, OTHER_TERMINAL, TPDU, MERCHANT, "000123", "0062" + F48, F60));
	}
}
