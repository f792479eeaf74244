/*
 * Runs POSWIFIAPI's UDP search against POSNetAPITest's Responder and its TCP transport against a
 * LoopbackPrinter. The transport test covers a large write, a status query read, a reconnect after
 * that read, and a read placed at an offset in the caller's array.
 */
package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import JALDAZA.LoopbackPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvilor.SearchPortInfo;

import java.util.Arrays;

/** Jobs 10 and 12: POSWIFIAPI's search and its TCP transport, on loopback. */
@RunWith(RobolectricTestRunner.class)
public class POSWIFIAPITest {

	@Test
	public void findsPrinters() throws Exception {
		// Responder binds UDP port 3000 on loopback; the finally block closes it so a later test
		// can bind it again.
		POSNetAPITest.Responder responder = new POSNetAPITest.Responder();
		try {
			POSWIFIAPI wifi = new POSWIFIAPI();
			// Sending the search to loopback lets it reach the Responder.
			wifi.broadcastAddress = "127.0.0.1";
			SearchPortInfo[] info = POSNetAPITest.slots(4);
			// Four slots are offered and two are filled, one for each reply to the probe.
			assertEquals(2, wifi.WIFISearchPort(info, 4));
			assertEquals("192.168.1.50", info[0].GetIPAddress());
			assertEquals("POS-80", info[0].GetPrtName());
			assertEquals("00:11:22:33:44:66", info[1].GetMACAddress());
		} finally {
			responder.socket.close();
		}
	}

	@Test
	public void writesAndReads() throws Exception {
		try (LoopbackPrinter printer = new LoopbackPrinter()) {
			POSWIFIAPI wifi = new POSWIFIAPI();
			assertEquals(1000, wifi.OpenDevice("127.0.0.1", printer.port()));
			byte[] data = new byte[10000];
			Arrays.fill(data, (byte) 'w');
			assertEquals(data.length, wifi.WriteBuffer(data, 0, data.length, 5000));
			// take() waits until all 10000 bytes have reached the peer.
			assertArrayEquals(data, printer.take(data.length));

			byte[] query = { 0x10, 0x04, 1 };
			assertEquals(3, wifi.WriteBuffer(query, 0, 3, 5000));
			byte[] reply = new byte[8];
			// The array has room for 8 bytes, but the peer answers with its 2 status bytes, so the
			// read returns 2.
			assertEquals(2, wifi.ReadBuffer(reply, 0, reply.length, 3000));
			assertArrayEquals(printer.status, Arrays.copyOf(reply, 2));
			// Drains the query bytes so the next take() sees only "next".
			printer.take(3);

			// the read closed the connection: the next write reconnects
			assertEquals(4, wifi.WriteBuffer("next".getBytes(), 0, 4, 5000));
			assertArrayEquals("next".getBytes(), printer.take(4));
			// a read fills only the part of the array that it is given
			assertEquals(3, wifi.WriteBuffer(query, 0, 3, 5000));
			reply = new byte[6];
			// Offset 4 and length 1 fill only reply[4], with the first status byte; the other
			// bytes stay zero.
			assertEquals(1, wifi.ReadBuffer(reply, 4, 1, 3000));
			assertArrayEquals(new byte[] { 0, 0, 0, 0, printer.status[0], 0 }, reply);
			printer.take(3);
			assertEquals(1000, wifi.CloseDevice());
		}
	}
}
