/*
 * Tests SocketSDK against loopback ServerSockets. SocketSDK connects in its constructor, and the
 * tests accept that connection afterwards from the listener's backlog. They cover full writes,
 * short reads, clearSocket ending the link, two instances each reading from their own peer, and a
 * connection on port 9100 that never completes. Two tests bind port 9100, so they fail if
 * something else on the machine already listens there.
 */
package selvilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: SocketSDK on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SocketSDKTest {

	/**
	 * A single read() may return fewer bytes than asked, so this loops until length bytes have
	 * arrived or the stream ends, and returns only what it got.
	 */
	private static byte[] readFully(InputStream in, int length) throws Exception {
		byte[] data = new byte[length];
		int n = 0;
		while (n < length) {
			int r = in.read(data, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return Arrays.copyOf(data, n);
	}

	@Test
	public void writesAndReadsOnAStreamPort() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The constructor connects before accept() runs; the backlog of 1 holds that
			// connection until the test accepts it.
			SocketSDK sdk = new SocketSDK("127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				assertTrue(sdk.isConnected());
				assertTrue(sdk.getConnectedToPos());
				byte[] data = new byte[9000];
				Arrays.fill(data, (byte) 'p');
				// 9000 bytes are written in one call, which reports success with true.
				assertTrue(sdk.write(data));
				assertArrayEquals(data, readFully(peer.getInputStream(), data.length));

				peer.getOutputStream().write(new byte[] { 0x14 });
				byte[] reply = new byte[4];
				// Only one byte was sent, so the read returns 1 even though the array holds 4.
				assertEquals(1, sdk.read(reply));
				assertEquals(0x14, reply[0]);

				// After clearSocket the instance reports itself disconnected, and a write returns
				// false.
				assertTrue(sdk.clearSocket());
				assertFalse(sdk.getConnectedToPos());
				assertFalse(sdk.write(data));
			}
		}
	}

	@Test
	public void writesThroughTheChannelOnThePrintPort() throws Exception {
		// Binds the fixed port 9100, so this test runs SocketSDK on that port number.
		try (ServerSocket server = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
			SocketSDK sdk = new SocketSDK("127.0.0.1", 9100);
			try (Socket peer = server.accept()) {
				assertTrue(sdk.getConnectedToPos());
				byte[] data = "ticket\n".getBytes();
				assertTrue(sdk.write(data));
				assertArrayEquals(data, readFully(peer.getInputStream(), data.length));
				assertTrue(sdk.clearSocket());
			}
		}
	}

	@Test
	public void eachLinkReadsItsOwnPrinter() throws Exception {
		try (ServerSocket first = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket second = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SocketSDK firstSdk = new SocketSDK("127.0.0.1", first.getLocalPort());
			SocketSDK secondSdk = new SocketSDK("127.0.0.1", second.getLocalPort());
			try (Socket firstPeer = first.accept(); Socket secondPeer = second.accept()) {
				// Each peer sends a different byte, so a mix-up between the two instances would
				// show in the values read.
				firstPeer.getOutputStream().write(1);
				secondPeer.getOutputStream().write(2);
				byte[] reply = new byte[1];
				assertEquals(1, firstSdk.read(reply));
				assertEquals(1, reply[0]);
				assertEquals(1, secondSdk.read(reply));
				assertEquals(2, reply[0]);
			}
		}
	}

	@Test
	public void aPrintPortThatNeverAnswersFailsTheWrite() throws Exception {
		// a listener that accepts nothing: once its queue is full, the next connection hangs
		List<Socket> queued = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
			try {
				// Connects again and again without accepting until one connect times out after 500
				// ms; from then on, a connection to this listener does not complete.
				while (true) {
					Socket socket = new Socket();
					queued.add(socket);
					socket.connect(server.getLocalSocketAddress(), 500);
				}
			} catch (SocketTimeoutException full) {
				SocketSDK sdk = new SocketSDK("127.0.0.1", 9100);
				// Once the queue is full, the new instance is expected to report itself not
				// connected and to fail the write.
				assertFalse(sdk.getConnectedToPos());
				assertFalse(sdk.write("ticket\n".getBytes()));
			} finally {
				// Closes every queued socket, including the one whose connect timed out.
				for (Socket socket : queued) {
					socket.close();
				}
			}
		}
	}
}
