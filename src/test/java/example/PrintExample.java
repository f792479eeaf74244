package example;

import JALDAZA.JALDAZA_2;
import POSAPI.POSNetAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: prints a short receipt on the network printer at printer.host and
 * printer.port (127.0.0.1:9100 unless given), such as the stand-in in stubs/printer. Android runs
 * under Robolectric here, so the example runs as a test class that the plain test command skips:
 * mvn test -Dtest=PrintExample [-Dprinter.host=... -Dprinter.port=...]
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

	private static void print(JALDAZA_2 sdk, String text) {
		byte[] data = text.getBytes();
		sdk.textPrint(data, data.length);
	}

	@Test
	public void printReceipt() {
		String host = System.getProperty("printer.host", "127.0.0.1");
		// Integer.getInteger falls back to 9100 when the property is unset or not a number.
		int port = Integer.getInteger("printer.port", 9100);
		POSNetAPI net = new POSNetAPI();
		// Stops here with the address when no printer can be opened, before any command is sent.
		if (net.OpenDevice(host, port) != JALDAZA_2.POS_SUCCESS) {
			throw new IllegalStateException("no printer at " + host + ":" + port);
		}
		JALDAZA_2 sdk = new JALDAZA_2(net);

		sdk.systemReset();
		sdk.textStandardModeAlignment(JALDAZA_2.TextAlignmentCenter);
		sdk.textSelectFont(JALDAZA_2.FontTypeStandardASCII, JALDAZA_2.FontStyleBold);
		print(sdk, "CORNER SHOP\n");
		sdk.textSelectFont(JALDAZA_2.FontTypeStandardASCII, JALDAZA_2.FontStyleNormal);
		sdk.textStandardModeAlignment(JALDAZA_2.TextAlignmentLeft);
		print(sdk, "Coffee              2.50\nBagel               1.80\nTotal               4.30\n");
		// The length 9 counts every character, including the leading "{B".
		sdk.barcodePrint1Dimension("{B0001234", 9, JALDAZA_2.BarcodeCODE128, 2, 60, 0, 2);
		String receipt = "https://example.com/receipt/0001234";
		// The length passed is the string's length.
		sdk.barcodePrintQR(receipt, receipt.length(), 0, 4, 2, 0);
		sdk.systemFeedLine(3);
		sdk.systemCutPaper(JALDAZA_2.CutFullImmdediately, 0);

		byte[] status = new byte[4];
		// Reads up to 4 status bytes and prints them as hex.
		int result = sdk.systemQueryStatus(status, 0, status.length);
		System.out.println("status query: " + result + ", status bytes " + JALDAZA_2.bytesToHexString(status));
		net.CloseDevice();
	}
}
