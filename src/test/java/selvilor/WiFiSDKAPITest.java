/*
 * Exercises WiFiSDKAPI against Robolectric's shadow WifiManager. The connection info, DHCP info
 * and scan results are set on the shadow first. The wrapper is then obtained from the same
 * application context and checked for turning Wi-Fi on and off, reading scans, adding and
 * connecting a configured network, and reporting addresses.
 */
package selvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

/** Job 16: WiFiSDKAPI on Robolectric's Wi-Fi manager. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSDKAPITest {

	@Test
	public void managesWifi() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(info).setBSSID("66:77:88:99:aa:bb");
		shadowOf(wifiManager).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = (30 << 24) | (1 << 16) | (168 << 8) | 192;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		ScanResult printerNet = new ScanResult();
		printerNet.SSID = "printers";
		shadowOf(wifiManager).setScanResults(Collections.singletonList(printerNet));

		WiFiSDKAPI wifi = WiFiSDKAPI.getInstance(context);
		assertTrue(wifi.setWifiEnabled(true));
		assertTrue(wifi.isWifiEnabled());
		assertEquals(WiFiSDKAPI.WIFI_STATE_ENABLED, wifi.getWifiState());
		assertTrue(wifi.setWifiEnabled(false));
		assertFalse(wifi.isWifiEnabled());

		assertEquals("printers", wifi.getScanResults().get(0).SSID);

		WifiConfiguration configuration = new WifiConfiguration();
		// Android expects a plain-text SSID in a WifiConfiguration to be wrapped in double quotes,
		// unlike the bare name in the ScanResult above.
		configuration.SSID = "\"printers\"";
		assertTrue(wifi.addNetwork(configuration));
		assertEquals(1, wifi.getConfiguredNetworks().size());
		// Exactly one network was added, so index 0 is the only valid one and index 1 must give
		// false rather than throw.
		assertTrue(wifi.connectConfiguredNetwork(0));
		assertFalse(wifi.connectConfiguredNetwork(1));

		assertEquals("192.168.1.20", wifi.getIPAddress());
		assertEquals("00:11:22:33:44:55", wifi.getMacAddress());
		assertEquals("66:77:88:99:aa:bb", wifi.getBSSID());
		assertEquals("192.168.1.30", wifi.getDhcpIPAddress());
	}
}
