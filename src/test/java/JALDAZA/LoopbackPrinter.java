/*
 * A loopback TCP peer whose accept loop runs on a daemon thread and handles one connection at a
 * time. Every byte it receives goes into a buffer shared with the test thread under the object's
 * lock; take() waits on that lock and serve() wakes it with notifyAll. A query is answered when
 * the bytes received so far on the current connection end with one of two byte patterns. The
 * static helpers build byte arrays for expected data.
 */
package JALDAZA;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Loopback peer for the tests: takes connections one after another (POSNetAPI reconnects after
 * every read), keeps every byte it receives and answers the status and name queries.
 */
public class LoopbackPrinter implements Closeable {
	public final ServerSocket server;
	/**
	 * Sent back whole for the status query; tests compare their reads against these bytes, and the
	 * field can be changed before a query.
	 */
	public byte[] status = { 0x12, 0x34 };
	/**
	 * Answered as an underscore, this name and a NUL byte.
	 */
	public String name = "LOOPBACK-80";
	/**
	 * Collects bytes across all connections until take() drains it; serve() touches it only while
	 * holding this object's lock.
	 */
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	public LoopbackPrinter() throws IOException {
		// Port 0 lets the system choose a free port, which port() reports.
		this(0);
	}

	public LoopbackPrinter(int port) throws IOException {
		// Bound to the loopback address only, with a backlog of 50 pending connections.
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve);
		// As a daemon, the thread cannot keep the JVM alive if a test forgets to call close().
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream connection = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				// read() returns -1 once the client closes, which ends this connection and sends
				// the loop back to accept().
				while ((n = in.read(buffer)) > 0) {
					// The lock and notifyAll pair with take(), so a waiting test wakes as soon as
					// new bytes arrive.
					synchronized (this) {
						received.write(buffer, 0, n);
						notifyAll();
					}
					// The tail is matched against everything received on this connection, so a
					// query split over two reads (for example 0x10 first, then 0x04 1) is still
					// answered.
					connection.write(buffer, 0, n);
					byte[] all = connection.toByteArray();
					if (endsWith(all, 0x10, 0x04, 1)) {
						socket.getOutputStream().write(status);
					} else if (endsWith(all, 0x1D, 'I', 67)) {
						socket.getOutputStream().write(("_" + name + "\0").getBytes());
					}
				}
			} catch (IOException e) {
				// the client went away; take the next connection
			}
		}
	}

	/**
	 * Each int in tail is cast to byte before comparing, so values above 127 given as ints still
	 * match; data shorter than the tail never matches.
	 */
	private static boolean endsWith(byte[] data, int... tail) {
		if (data.length < tail.length) {
			return false;
		}
		for (int i = 0; i < tail.length; i++) {
			if (data[data.length - tail.length + i] != (byte) tail[i]) {
				return false;
			}
		}
		return true;
	}

	/** Waits up to 5 s for count bytes, then returns (and forgets) everything received. */
	public synchronized byte[] take(int count) throws InterruptedException {
		// Sets a 5 s deadline; if fewer than count bytes arrive by then, take() returns whatever
		// it has.
		long end = System.currentTimeMillis() + 5000;
		while (received.size() < count && System.currentTimeMillis() < end) {
			// wait() releases the lock so serve() can append; it wakes on notifyAll or after 50 ms
			// to check the deadline again.
			wait(50);
		}
		// One more wait of up to 50 ms gathers bytes that arrive just after count is reached, so
		// they are drained now instead of showing up in the next take.
		wait(50);
		byte[] all = received.toByteArray();
		// Reset so the next take() sees only bytes that arrive after this one.
		received.reset();
		return all;
	}

	public static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Keeps the low 8 bits, so 0x81 becomes -127.
			result[i] = (byte) values[i];
		}
		return result;
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	@Override
	public void close() throws IOException {
		// Closing makes the blocked accept() throw; the catch returns to the loop test, which then
		// sees the socket closed and exits.
		server.close();
	}
}
