package javaMethod;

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
		assertEquals(F48, Settlement.settlement(PosHostRule.IP, HOST.port, PosHostRule.TERMINAL_ID, "6000030000",
				"898310048990001", "000123", "0062" + F48, F60));
	}

	@Test
	public void anUnknownTerminalIsDeclined() throws Exception {
		assertNull(Settlement.settlement(PosHostRule.IP, HOST.port, "20000002", "6000030000", "898310048990001",
				"000123", "0062" + F48, F60));
	}
}
