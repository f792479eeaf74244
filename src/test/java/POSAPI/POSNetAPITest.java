package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import JALDAZA.JALDAZA_2;
import JALDAZA.LoopbackPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvilor.SearchPortInfo;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 10 and 11: discovery and network settings over UDP, sent to a loopback responder; jobs 1
 * and 12 after a failed open.
 */
@RunWith(RobolectricTestRunner.class)
public class POSNetAPITest {
	static final String PRINTER_A = "IP:192.168.1.50;DEVICENAME:POS-80;MAC:00:11:22:33:44:55;SUBNETWORK:255.255.255.0;"
			+ "GATEWAY:192.168.1.1;DNS:8.8.8.8;RAWTIME:500;";
	static final String PRINTER_B = "IP:192.168.1.51;DEVICENAME:POS-58;MAC:00:11:22:33:44:66;SUBNETWORK:255.255.0.0;"
			+ "GATEWAY:192.168.1.2;DNS:8.8.4.4;RAWTIME:1000;";

	/** Answers "BG" with printer A, and "B[]G" with A again and then B; keeps every packet. */
	static class Responder extends Thread {
		final DatagramSocket socket;
		final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

		Responder() throws Exception {
			socket = new DatagramSocket(3000, InetAddress.getLoopbackAddress());
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (!socket.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					byte[] data = Arrays.copyOf(buffer, packet.getLength());
					packets.add(data);
					String probe = new String(data);
					if (probe.equals("BG") || probe.equals("B[]G")) {
						reply(PRINTER_A, packet);
					}
					if (probe.equals("B[]G")) {
						reply(PRINTER_B, packet);
					}
				} catch (Exception e) {
					// closed
				}
			}
		}

		private void reply(String text, DatagramPacket to) throws Exception {
			byte[] data = text.getBytes();
			socket.send(new DatagramPacket(data, data.length, to.getSocketAddress()));
		}

		byte[] next() throws InterruptedException {
			return packets.poll(2, TimeUnit.SECONDS);
		}
	}

	private Responder responder;
	private POSNetAPI net;

	@Before
	public void setUp() throws Exception {
		responder = new Responder();
		net = new POSNetAPI();
		net.broadcastAddress = "127.0.0.1";
	}

	@After
	public void tearDown() {
		responder.socket.close();
	}

	static SearchPortInfo[] slots(int count) {
		SearchPortInfo[] info = new SearchPortInfo[count];
		for (int i = 0; i < count; i++) {
			info[i] = new SearchPortInfo();
		}
		return info;
	}

	@Test
	public void findsPrinters() {
		SearchPortInfo[] info = slots(4);
		assertEquals(2, net.NetSearchPort(info, 4));
		assertEquals(PRINTER_A, info[0].GetAllinfo());
		assertEquals("192.168.1.50", info[0].GetIPAddress());
		assertEquals("POS-80", info[0].GetPrtName());
		assertEquals("00:11:22:33:44:55", info[0].GetMACAddress());
		assertEquals("255.255.255.0", info[0].GETSUBNETWORKAddress());
		assertEquals("192.168.1.1", info[0].GetGATEWAYAddress());
		assertEquals("8.8.8.8", info[0].GetDNSAddress());
		assertEquals("10", info[0].GetRAWTime());
		assertEquals("00:11:22:33:44:66", info[1].GetMACAddress());
		assertEquals("20", info[1].GetRAWTime());
	}

	private static byte[] packet(String head, String tail) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("B[".getBytes());
		out.writeBytes(new byte[] { 0x00, 0x11, 0x22, 0x33, 0x44, 0x55 });
		out.writeBytes(("]YJKE02" + head).getBytes());
		out.writeBytes(tail.getBytes());
		return out.toByteArray();
	}

	@Test
	public void changesNetworkSettings() throws Exception {
		assertEquals(1000, net.SetIpAddress("00:11:22:33:44:55", "192.168.1.60"));
		assertArrayEquals(packet("I192.168.1.60", "D\0"), responder.next());
		assertEquals(1000, net.SetSubMask("00 11 22 33 44 55", "255.255.0.0"));
		assertArrayEquals(packet("S255.255.0.0", "D\0"), responder.next());
		assertEquals(1000, net.SetGateWay("001122334455", "192.168.1.254"));
		assertArrayEquals(packet("W192.168.1.254", "D\0"), responder.next());
		assertEquals(1000, net.SetDnsAddress("001122334455", "9.9.9.9"));
		assertArrayEquals(packet("N9.9.9.9", "D\0"), responder.next());
		assertEquals(1000, net.SetRawTime("001122334455", 300));
		assertArrayEquals(packet("a", "\u002C\u0001\0\0"), responder.next());
	}

	@Test
	public void malformedSettingsSendNothing() throws Exception {
		assertEquals(1002, net.SetIpAddress("00:11:22", "192.168.1.60"));
		assertEquals(1002, net.SetSubMask("001122334455", "255.255.0"));
		assertEquals(1002, net.SetGateWay("001122334455", "192.168.1.256"));
		assertEquals(1002, net.SetDnsAddress("00112233445566", "9.9.9.9"));
		assertEquals(1002, net.SetRawTime("", 300));
		assertEquals(null, responder.next());
	}

	@Test
	public void printReconnectsAfterFailedOpen() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		assertEquals(1001, net.OpenDevice("127.0.0.1", port));
		POSWIFIAPI wifi = new POSWIFIAPI();
		assertEquals(1001, wifi.OpenDevice("127.0.0.1", port));
		assertEquals(1001, wifi.CloseDevice());
		try (LoopbackPrinter printer = new LoopbackPrinter(port)) {
			byte[] text = "after power-on\n".getBytes();
			assertEquals(1000, new JALDAZA_2(net).textPrint(text, text.length));
			assertArrayEquals(text, printer.take(text.length));
			// a read fills only the part of the array that it is given
			assertEquals(3, net.WriteBuffer(new byte[] { 0x10, 0x04, 1 }, 0, 3, 5000));
			byte[] reply = new byte[6];
			assertEquals(1, net.ReadBuffer(reply, 4, 1, 3000));
			assertArrayEquals(new byte[] { 0, 0, 0, 0, printer.status[0], 0 }, reply);
		}
	}
}
