/*
 * Covers pre-authorisation, its cancel, its completion and the completion's cancel. Each is built
 * with and without a card sequence number and, where such a builder exists, without track data,
 * and is then sent to the local test host. The test reuses ICCardTest's field values and its
 * bitmap and track-rejection checks. It also shows that an unreachable host yields null rather
 * than an exception.
 */
package javaMethod;

import static javaMethod.ICCardTest.F2;
import static javaMethod.ICCardTest.F55;
import static javaMethod.ICCardTest.F60;
import static javaMethod.ICCardTest.F64;
import static javaMethod.ICCardTest.REFERENCE;
import static javaMethod.ICCardTest.SHORT_TRACK;
import static javaMethod.ICCardTest.TRACK;
import static javaMethod.ICCardTest.assertOnlyField23Added;
import static javaMethod.ICCardTest.assertTrackRejected;
import static javaMethod.PosHostRule.BUSINESS;
import static javaMethod.PosHostRule.IP;
import static javaMethod.PosHostRule.MERCHANT;
import static javaMethod.PosHostRule.TERMINAL_ID;
import static javaMethod.PosHostRule.TPDU;
import static javaMethod.PosHostRule.assertAccepted;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.ClassRule;
import org.junit.Test;

public class PrelicensingTest {
	@ClassRule
	public static final PosHostRule HOST = new PosHostRule();

	@Test
	public void preAuthorisationWithAndWithoutIcData() throws Exception {
		// With IC data the bitmap flags fields 23 and 55, without it neither.
		byte[] withoutIcData = Prelicensing.Request_Body_Prelicensing(TERMINAL_ID, MERCHANT, F2, 1500, "000126",
				"2812", "", TRACK, "1234567890ABCDEF", "", F60);
		byte[] withIcData = Prelicensing.Request_Body_Prelicensing(TERMINAL_ID, MERCHANT, F2, 1500, "000126", "2812",
				"01", TRACK, "1234567890ABCDEF", F55, F60);
		// The host replies with the request type plus 0x10 in its second byte, so a
		// pre-authorisation sent as 0100 comes back as 0110.
		assertAccepted("0110", Prelicensing.do_Prelicensing(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS,
				withoutIcData, F64));
		assertAccepted("0110", Prelicensing.do_Prelicensing(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT, BUSINESS,
				withIcData, F64));
		// The field 23 bit follows f_23 alone.
		assertOnlyField23Added(withoutIcData, Prelicensing.Request_Body_Prelicensing(TERMINAL_ID, MERCHANT, F2, 1500,
				"000126", "2812", "01", TRACK, "1234567890ABCDEF", "", F60));
	}

	@Test
	public void noHostGivesNull() throws Exception {
		// Binds a free loopback port and closes it at once, so nothing is listening there when the
		// cancel is sent.
		int closed;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
			closed = free.getLocalPort();
		}
		byte[] body = Prelicensing.Request_Body_PrelicensingCancelNoTrackData(TERMINAL_ID, MERCHANT, F2, 1500,
				"000127", "123456", F60, "1212");
		// A refused connection makes do_PrelicensingCancel return null instead of throwing.
		assertNull(Prelicensing.do_PrelicensingCancel(IP, closed, TERMINAL_ID, TPDU, MERCHANT, BUSINESS, body, F64));
	}

	@Test
	public void preAuthorisationCancel() throws Exception {
		// An empty f_23 leaves field 23 out, and "01" adds it.
		byte[] without = Prelicensing.Request_Body_PrelicensingCancel(TERMINAL_ID, MERCHANT, F2, 1500, "000127",
				"2812", "", TRACK, "123456", F60, "1212");
		byte[] with = Prelicensing.Request_Body_PrelicensingCancel(TERMINAL_ID, MERCHANT, F2, 1500, "000127", "2812",
				"01", TRACK, "123456", F60, "1212");
		byte[] noTrack = Prelicensing.Request_Body_PrelicensingCancelNoTrackData(TERMINAL_ID, MERCHANT, F2, 1500,
				"000127", "123456", F60, "1212");
		assertOnlyField23Added(without, with);
		// All three bodies, the one without track data included, must be accepted with reply type
		// 0110, the same as a pre-authorisation.
		for (byte[] body : new byte[][] { without, with, noTrack }) {
			assertAccepted("0110", Prelicensing.do_PrelicensingCancel(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT,
					BUSINESS, body, F64));
		}
	}

	@Test
	public void preAuthorisationCompletion() throws Exception {
		byte[] without = Prelicensing.Request_Body_PrelicensingComplete(TERMINAL_ID, MERCHANT, F2, 1500, "000128",
				"2812", "", TRACK, "123456", F60, "1212");
		byte[] with = Prelicensing.Request_Body_PrelicensingComplete(TERMINAL_ID, MERCHANT, F2, 1500, "000128",
				"2812", "01", TRACK, "123456", F60, "1212");
		byte[] noTrack = Prelicensing.Request_Body_PrelicensingCompleteNoTrackData(TERMINAL_ID, MERCHANT, F2, 1500,
				"000128", "123456", F60, "1212");
		assertOnlyField23Added(without, with);
		// Completions come back as 0210, so their requests go out as 0200 rather than 0100.
		for (byte[] body : new byte[][] { without, with, noTrack }) {
			assertAccepted("0210", Prelicensing.do_PrelicensingComplete(IP, HOST.port, TERMINAL_ID, TPDU, MERCHANT,
					BUSINESS, body, F64));
		}
	}

	@Test
	public void completionCancel() throws Exception {
		// Unlike the other builders, this one also takes REFERENCE and 000128, the number used for
		// the completion in the test above. The no-track variant drops the 2812, f_23 and track
		// arguments.
		byte[] without = Prelicensing.Request_Body_PrelicensingCompleteCancel(TERMINAL_ID, MERCHANT, F2, 1500,
				"000129", "2812", "", TRACK, REFERENCE, "123456", F60, "000128", "1212", "000001");
		byte[] with = Prelicensing.Request_Body_PrelicensingCompleteCancel(TERMINAL_ID, MERCHANT, F2, 1500, "000129",
				"2812", "01", TRACK, REFERENCE, "123456", F60, "000128", "1212", "000001");
		byte[] noTrack = Prelicensing.Request_Body_PrelicensingCompleteCancelNoTrackData(TERMINAL_ID, MERCHANT, F2,
				1500, "000129", REFERENCE, "123456", F60, "000128", "1212", "000001");
		assertOnlyField23Added(without, with);
		for (byte[] body : new byte[][] { without, with, noTrack }) {
			// Reply type 0210 again, so the completion's cancel goes out with the same request
			// type as the completion.
			assertAccepted("0210", Prelicensing.do_PrelicensingCompleteCancel(IP, HOST.port, TERMINAL_ID, TPDU,
					MERCHANT, BUSINESS, body, F64));
		}
	}

	@Test
	public void aTrackThatIsNot48HexCharactersIsReportedAndTheBodyFails() throws Exception {
		// Each of the four builders that take a track must print the track error and then fail;
		// the NoTrackData builders take no track and are not listed.
		assertTrackRejected(() -> Prelicensing.Request_Body_Prelicensing(TERMINAL_ID, MERCHANT, F2, 1500, "000126",
				"2812", "01", SHORT_TRACK, "1234567890ABCDEF", F55, F60));
		assertTrackRejected(() -> Prelicensing.Request_Body_PrelicensingCancel(TERMINAL_ID, MERCHANT, F2, 1500,
				"000127", "2812", "01", SHORT_TRACK, "123456", F60, "1212"));
		assertTrackRejected(() -> Prelicensing.Request_Body_PrelicensingComplete(TERMINAL_ID, MERCHANT, F2, 1500,
				"000128", "2812", "01", SHORT_TRACK, "123456", F60, "1212"));
		assertTrackRejected(() -> Prelicensing.Request_Body_PrelicensingCompleteCancel(TERMINAL_ID, MERCHANT, F2, 1500,
				"000129", "2812", "01", SHORT_TRACK, REFERENCE, "123456", F60, "000128", "1212", "000001"));
	}
}
