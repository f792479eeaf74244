/*
 * Wraps the platform WifiManager behind a process-wide singleton built from the first Context
 * passed to getInstance. Scans fill cached lists of scan results and configured networks.
 * connectConfiguredNetwork indexes into the configured list left by the latest successful scan, so
 * a scan has to come first. Connection and DHCP info are captured once in the constructor, so the
 * MAC, IP, BSSID, network id and DHCP getters report that snapshot and not live values.
 */
package selvilor;

import android.Manifest;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class WiFiSDKAPI {
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private List<ScanResult> mScanResults;
    private List<WifiConfiguration> mWifiConfigurations;
    private DhcpInfo mDhcpInfo;
    private Context mContext;
    private static WiFiSDKAPI mWifiAdmin;
    private static final String LOG_TAG = "PRINTER WifiAdmin";

    /**
     * These values match WifiManager's own WIFI_STATE_* codes, so getWifiState results can be
     * compared with them directly.
     */
    public static final int WIFI_STATE_DISABLING = 0;
    public static final int WIFI_STATE_DISABLED = 1;
    public static final int WIFI_STATE_ENABLING = 2; // 正在打开
    public static final int WIFI_STATE_ENABLED = 3;
    public static final int WIFI_STATE_UNKNOWN = 4;


    /**
     * Keeps the Context for the permission check in startScan; the info snapshots taken here are
     * never refreshed.
     */
    private WiFiSDKAPI(Context mContext) {
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
        mDhcpInfo = mWifiManager.getDhcpInfo(); // DHCP = Dynamic Host Configuration Protocol
        this.mContext = mContext;
    }

    /**
     * Description:单例设计模式
     *
     * @param context
     *            当前的Context
     * @return 返回单例的WiFiSDKAPI对象
     */
    public static synchronized WiFiSDKAPI getInstance(Context context) {
        // Later calls reuse the first instance and ignore their context argument.
        if (mWifiAdmin == null) {
            mWifiAdmin = new WiFiSDKAPI(context);
        }
        return mWifiAdmin;
    }

    /**
     * Description: 扫描周边的无线网络并更新扫描结果和已配置的网络列表
     * @return 扫描成功返回true，否则返回false
     */
    private boolean startScan() {
        // When the scan request fails, the cached lists keep their earlier values, which may be
        // null.
        boolean mScanSuccess = mWifiManager.startScan();
        if (!mScanSuccess) {
            Log.e(LOG_TAG, "Fail to scan");
        } else {
            Log.e(LOG_TAG, "Success to scan");
            ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            mScanResults = mWifiManager.getScanResults();
            // 得到配置好的网络连接
            mWifiConfigurations = mWifiManager.getConfiguredNetworks();
        }
        return mScanSuccess;
    }

    /**
     * Description: 设置WIFI状态开关
     * @param enabled 开启状态
     * @return WiFi开关状态是否设置成功
     */
    public boolean setWifiEnabled(boolean enabled) {
        return mWifiManager.setWifiEnabled(enabled);
    }

    /**
     * Description: 判断WIFI状态是否开启
     * @return 如果WIFI已经开启返回true, 否则返回false
     */
    public boolean isWifiEnabled() {
        boolean ret = false;
        if (getWifiState() == WIFI_STATE_ENABLED) {
            ret = true;
        }
        return ret;
    }

    /**
     * Description: 查询WiFi当前状态
     * @return 返回当前WiFi的状态，状态参考WIFI_STATE_*，如WIFI_STATE_XXX
     */
    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    /**
     * Description: 得到网络列表.
     * @return 返回扫出来的所有网络，其格式List<ScanResult>，扫描失败返回null
     */
    public List<ScanResult> getScanResults() {
        // Starts a scan on every call and returns null rather than older results when the scan
        // request fails.
        if(startScan()) {
            return mScanResults;
        }
        return null;
    }

    /**
     * Description: 得到配置好的网络
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        // The scan result is ignored, so this may return a list from an earlier scan, or null.
        startScan();
        return mWifiConfigurations;
    }

    /**
     * Description: 连接指定添加好的Wifi网络
     * @param id 网络配置列表的Id值
     * @return 连接成功返回true，否则返回false
     */
    public boolean connectConfiguredNetwork(int id) {
        // id is a position in the cached configured list, not a networkId. With three entries, 0
        // to 2 are valid, 3 gives false, and a negative id throws inside the try and gives false.
        if(mWifiConfigurations != null && mWifiConfigurations.size() > 0) {
            if(id >= mWifiConfigurations.size()) {
                Log.e(LOG_TAG, "参数 id超出了网络连接列表的长度");
                return false;
            }
            try {
                return mWifiManager.enableNetwork(mWifiConfigurations.get(id).networkId, true);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Description: 得到当前WIFI网络的信息
     *
     * @return 返回WifiInfo对象
     */
    public WifiInfo getConnectionInfo() {
        return mWifiInfo;
    }

    /**
     * Description: 得到网络Id
     *
     * @return 返回NetworkId，如果无则返回-1
     */
    public int getNetworkId() {
        // Falls back to -1 when no connection info was captured at construction.
        return mWifiInfo == null ? -1 : mWifiInfo.getNetworkId();
    }

    /**
     * Description:断开之前WIFI的连接
     * @param netId 网络id
     * @return 成功返回真，否则返回假
     */
    public boolean disconnectWifi(int netId) {
        // Short-circuits: disconnect is called only when disableNetwork succeeds.
        return mWifiManager.disableNetwork(netId)
                && mWifiManager.disconnect();
    }

    /**
     * Description: 添加一个网络并连接. mWifiManager.enableNetwork(wcgID, true); 他的第二个参数表
     * 示连接当前wifi时是否断开其他所有wifi连接
     */
    public boolean addNetwork(WifiConfiguration wcg) {
        try {
            // Any exception from adding or enabling the network is reported as false.
            int wcgID = mWifiManager.addNetwork(wcg);
            boolean result = mWifiManager.enableNetwork(wcgID, true);
            Log.e("addNetwork result", result + "");
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Description: 得到当前网络MAC地址
     *
     * @return 返回MAC地址
     */
    public String getMacAddress() {
        // Returns the literal string NULL, not null, when there is no snapshot; the IP, BSSID and
        // DHCP getters do the same.
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
    }

    /**
     * Description: 得到IP地址
     *
     * @return 返回IP地址字符串
     */
    public String getIPAddress() {
        // formatIpAddress turns the stored int into dotted-quad text.
        return (mWifiInfo == null) ? "NULL" : Formatter.formatIpAddress(mWifiInfo.getIpAddress());
    }

    /**
     * Description: 获取当前接入点的BSSID
     * @return 返回BSSID字符串
     */
    public String getBSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
    }

    /**
     * Description: 获取当前连接的WIFI DHCP IP地址
     * @return 返回DHCP IP地址
     */
    public String getDhcpIPAddress() {
        return (mDhcpInfo == null) ? "NULL" : Formatter.formatIpAddress(mDhcpInfo.ipAddress);
    }
}
