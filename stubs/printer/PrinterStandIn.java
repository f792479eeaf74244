// Stand-in (see README): the receipt printer, a device; for runs of the example, not for tests.
package printer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the receipt printer, the device the SDK drives. It prints nothing on paper: it
 * takes print connections on TCP one after another, appends every byte to a file, prints each
 * ESC/POS command it receives as a readable line, answers the status (DLE EOT) and name (GS I 67)
 * queries, and answers discovery and network-setting packets on UDP the way POSNetAPI and
 * POSWIFIAPI expect.
 *
 * Run: java stubs/printer/PrinterStandIn.java [--host 127.0.0.1] [--port 9100] [--udp 3000]
 * [--out printer-output.bin] [--name POS-80] [--status 12] [--mac 00:11:22:33:44:55]
 */
public class PrinterStandIn {
	private static final Map<String, String> settings = new HashMap<>();
	private static final Map<String, String> meanings = new HashMap<>();
	static {
		String[] table = { "ESC @", "initialize", "ESC S", "standard mode", "ESC L", "page mode", "ESC p", "cash drawer pulse",
				"ESC R", "character set", "ESC t", "code page", "ESC 3", "line spacing", "ESC a", "alignment", "ESC r", "color",
				"ESC V", "rotation", "ESC {", "upside down", "ESC M", "font", "ESC E", "bold", "ESC -", "underline",
				"ESC %", "user-defined characters on/off", "ESC &", "define user characters", "ESC ?", "cancel user character",
				"ESC $", "absolute position", "ESC \\", "relative position", "ESC W", "page mode print area",
				"ESC T", "page mode direction", "ESC \\f", "print page", "FS P", "paper type", "FS S", "character spacing",
				"FS &", "Chinese (Kanji) mode", "FS .", "leave Chinese mode", "FS -", "Chinese underline", "FS r", "color print mode",
				"FS D", "file download", "FS q", "NV images download", "FS p", "NV image print", "GS P", "motion units",
				"GS V", "cut", "GS !", "character size", "GS B", "reverse", "GS b", "smoothing", "GS w", "barcode module width",
				"GS h", "barcode height", "GS f", "HRI font", "GS H", "HRI position", "GS k", "barcode", "GS (", "function",
				"GS v", "raster image", "GS *", "downloaded image", "GS /", "print downloaded image", "GS L", "left margin",
				"GS W", "print area width", "GS $", "vertical position", "GS \\", "relative vertical position",
				"GS I", "name query (answered)" };
		for (int i = 0; i < table.length; i += 2) {
			meanings.put(table[i], table[i + 1]);
		}
	}
	private static byte[] status;
	private static byte[] mac;

	public static void main(String[] args) throws Exception {
		settings.put("host", "127.0.0.1");
		settings.put("port", "9100");
		settings.put("udp", "3000");
		settings.put("out", "printer-output.bin");
		settings.put("name", "POS-80");
		settings.put("status", "12");
		settings.put("mac", "00:11:22:33:44:55");
		for (int i = 0; i + 1 < args.length; i += 2) {
			settings.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		settings.putIfAbsent("ip", settings.get("host"));
		settings.putIfAbsent("subnet", "255.255.255.0");
		settings.putIfAbsent("gateway", settings.get("host"));
		settings.putIfAbsent("dns", settings.get("host"));
		settings.putIfAbsent("rawtime", "60");
		status = hex(settings.get("status"));
		mac = hex(settings.get("mac"));

		InetAddress host = InetAddress.getByName(settings.get("host"));
		DatagramSocket udp = new DatagramSocket(Integer.parseInt(settings.get("udp")), host);
		Thread network = new Thread(() -> serveNetwork(udp));
		network.setDaemon(true);
		network.start();

		try (ServerSocket server = new ServerSocket(Integer.parseInt(settings.get("port")), 50, host);
				OutputStream out = new FileOutputStream(settings.get("out"), true)) {
			System.out.println("printer " + settings.get("name") + " on " + host.getHostAddress() + ":" + server.getLocalPort()
					+ " (UDP " + udp.getLocalPort() + "), writing to " + settings.get("out"));
			while (true) {
				try (Socket socket = server.accept()) {
					serve(socket, out);
				} catch (IOException e) {
					System.out.println("connection ended: " + e.getMessage());
				}
			}
		}
	}

	private static byte[] hex(String text) {
		String digits = text.replaceAll("[^0-9A-Fa-f]", "");
		byte[] result = new byte[digits.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	private static String hex(byte[] data, int from, int to) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < to && i < from + 32; i++) {
			text.append(String.format("%02X ", data[i] & 0xFF));
		}
		if (to - from > 32) {
			text.append("... (").append(to - from).append(" bytes)");
		}
		return text.toString().trim();
	}

	// ---------------------------------------------------------------- print port

	private static void serve(Socket socket, OutputStream file) throws IOException {
		System.out.println("connected: " + socket.getRemoteSocketAddress());
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			file.write(buffer, 0, n);
			file.flush();
			pending.write(buffer, 0, n);
			byte[] data = pending.toByteArray();
			int pos = 0;
			while (pos < data.length) {
				int length = length(data, pos);
				if (length < 0 || pos + length > data.length) {
					break;
				}
				System.out.println(name(data, pos) + ": " + hex(data, pos, pos + length));
				answer(data, pos, socket.getOutputStream());
				pos += length;
			}
			pending.reset();
			pending.write(data, pos, data.length - pos);
		}
		System.out.println("disconnected");
	}

	private static void answer(byte[] data, int pos, OutputStream out) throws IOException {
		// Every DLE EOT gets the same configured status bytes whatever function byte follows it,
		// whereas an ESC/POS printer answers each DLE EOT n with the single status byte for that
		// n.
		if (data[pos] == 0x10 && data[pos + 1] == 0x04) {
			out.write(status);
		} else if (data[pos] == 0x1D && data[pos + 1] == 'I' && data[pos + 2] == 67) {
			out.write(("_" + settings.get("name") + "\0").getBytes());
		} else {
			return;
		}
		out.flush();
	}

	private static int at(byte[] data, int index) {
		return index < data.length ? data[index] & 0xFF : -1;
	}

	private static int word(byte[] data, int index, int count) {
		int value = 0;
		for (int i = count - 1; i >= 0; i--) {
			if (at(data, index + i) < 0) {
				return -1;
			}
			value = value * 256 + at(data, index + i);
		}
		return value;
	}

	/** Whether the byte ends a run of text: a one-byte command or the start of DLE, ESC, FS or GS. */
	private static boolean control(int b) {
		return b == 0x00 || b == 0x0A || b == 0x18 || b == 0x10 || b == 0x1B || b == 0x1C || b == 0x1D;
	}

	/** Length of the command at pos, or -1 while it is not complete. */
	private static int length(byte[] data, int pos) {
		int first = at(data, pos);
		int second = at(data, pos + 1);
		if (first == 0x00 || first == 0x0A || first == 0x18) {
			return 1;
		}
		if (!control(first)) {
			int end = pos;
			while (end < data.length && !control(data[end])) {
				end++;
			}
			return end - pos;
		}
		if (second < 0) {
			return -1;
		}
		if (first == 0x10) {
			return 3;
		}
		if (first == 0x1B) {
			switch (second) {
			case '@': case 'S': case 'L': case 0x0C:
				return 2;
			case '$': case '\\':
				return 4;
			case 'p':
				return 5;
			case 'W':
				return 10;
			case '&':
				return userCharacters(data, pos);
			default:
				return 3;
			}
		}
		if (first == 0x1C) {
			switch (second) {
			case '&': case '.':
				return 2;
			case 'S': case 'p':
				return 4;
			case 'D':
				int size = word(data, pos + 11, 4);
				return size < 0 ? -1 : 15 + size;
			case 'q':
				return nvImages(data, pos);
			default:
				return 3;
			}
		}
		switch (second) {
		case 'P': case 'L': case 'W': case '$': case '\\':
			return 4;
		case 'V':
			return at(data, pos + 2) == 66 ? 4 : 3;
		case '(':
			int size = word(data, pos + 3, 2);
			return size < 0 ? -1 : 5 + size;
		case 'k':
			int type = at(data, pos + 2);
			if (type >= 65 && type <= 73) {
				return at(data, pos + 3) < 0 ? -1 : 4 + at(data, pos + 3);
			}
			int count = word(data, pos + 3, 2);
			return count < 0 ? -1 : 5 + count;
		case 'v':
			int rows = word(data, pos + 6, 2);
			if (at(data, pos + 2) == '1') {
				int packed = word(data, pos + 8, 4);
				return packed < 0 ? -1 : 12 + packed;
			}
			return rows < 0 ? -1 : 8 + word(data, pos + 4, 2) * rows;
		case '*':
			return at(data, pos + 3) < 0 ? -1 : 4 + at(data, pos + 2) * at(data, pos + 3) * 8;
		default:
			return 3;
		}
	}

	/** ESC & y c1 c2, then per character x and y * x bytes. */
	private static int userCharacters(byte[] data, int pos) {
		int y = at(data, pos + 2);
		int last = at(data, pos + 4);
		if (last < 0) {
			return -1;
		}
		int index = pos + 5;
		for (int c = at(data, pos + 3); c <= last; c++) {
			if (at(data, index) < 0) {
				return -1;
			}
			index += 1 + y * at(data, index);
		}
		return index - pos;
	}

	/** FS q n, then per image xL xH yL yH and x * y * 8 bytes. */
	private static int nvImages(byte[] data, int pos) {
		int images = at(data, pos + 2);
		int index = pos + 3;
		for (int i = 0; i < images; i++) {
			int x = word(data, index, 2);
			int y = word(data, index + 2, 2);
			if (x < 0 || y < 0) {
				return -1;
			}
			index += 4 + x * y * 8;
		}
		return images < 0 ? -1 : index - pos;
	}

	private static String name(byte[] data, int pos) {
		int first = at(data, pos);
		int second = at(data, pos + 1);
		switch (first) {
		case 0x00:
			return "NUL end of 2D barcode data";
		case 0x0A:
			return "LF  line feed";
		case 0x18:
			return "CAN clear page buffer";
		case 0x10:
			return second == 0x04 ? "DLE EOT  status query (answered)" : "DLE ENQ  restart";
		case 0x1B:
		case 0x1C:
		case 0x1D:
			String command = (first == 0x1B ? "ESC " : first == 0x1C ? "FS " : "GS ") + (second == 0x0C ? "\\f" : (char) second);
			return command + "  " + meanings.getOrDefault(command, "?");
		default:
			return "text \"" + new String(data, pos, Math.min(40, length(data, pos))) + "\"";
		}
	}

	// ---------------------------------------------------------------- discovery and settings

	private static void serveNetwork(DatagramSocket udp) {
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				byte[] data = Arrays.copyOf(buffer, packet.getLength());
				String text = new String(data, "ISO-8859-1");
				if (text.equals("BG") || text.equals("B[]G")) {
					// RAWTIME is reported 50 times finer than SetRawTime sends it; the SDK divides it back.
					byte[] reply = ("IP:" + settings.get("ip") + ";DEVICENAME:" + settings.get("name") + ";MAC:"
							+ settings.get("mac") + ";SUBNETWORK:" + settings.get("subnet") + ";GATEWAY:" + settings.get("gateway")
							+ ";DNS:" + settings.get("dns") + ";RAWTIME:" + Integer.parseInt(settings.get("rawtime")) * 50 + ";")
							.getBytes();
					udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					System.out.println("discovery " + text + " from " + packet.getSocketAddress() + ": answered");
				} else if (data.length >= 16 && text.startsWith("B[") && text.startsWith("]YJKE02", 8)) {
					applySetting(data, text);
				} else {
					System.out.println("UDP packet ignored: " + hex(data, 0, data.length));
				}
			} catch (IOException e) {
				System.out.println("UDP: " + e.getMessage());
			}
		}
	}

	private static void applySetting(byte[] data, String text) {
		if (!Arrays.equals(mac, Arrays.copyOfRange(data, 2, 8))) {
			System.out.println("setting for another printer's MAC ignored: " + hex(data, 0, data.length));
			return;
		}
		char op = text.charAt(15);
		if (op == 'a') {
			settings.put("rawtime", String.valueOf(word(data, 16, 2)));
			System.out.println("setting: rawtime = " + settings.get("rawtime"));
			return;
		}
		String key = op == 'I' ? "ip" : op == 'S' ? "subnet" : op == 'W' ? "gateway" : op == 'N' ? "dns" : null;
		int end = text.endsWith("D\0") ? text.length() - 2 : text.length();
		if (key == null) {
			System.out.println("unknown setting ignored: " + hex(data, 0, data.length));
			return;
		}
		settings.put(key, text.substring(16, end));
		System.out.println("setting: " + key + " = " + settings.get(key));
	}
}
