package selvilor;

import android.util.Log;

/**
 * Monitor started by SocketSDK.isConnected; it acts only when dstPort is 4000.
 */
public class SocketSDK$CheckSocketConnectionState extends Thread {
  public final SocketSDK sdk;

  SocketSDK$CheckSocketConnectionState(SocketSDK sdk) {
    this.sdk = sdk;
  }
  
  @Override
  public void run() {
    if (this.sdk.dstPort == 4000) {
      Log.e("PRINTER_SOCKET_SDK", "Socket状态监控线程启动");
      // Runs at most one pass; the thread ends after clearSocket.
      while (this.sdk.socket == null || this.sdk.socket.isClosed() || !this.sdk.socket.isConnected()) {
        this.sdk.connectedToPos = false;
        Log.e("PRINTER_SOCKET_SDK", "Socket不存在或已经断开连接，程序将保证Socket所占用的资源得到释放。");
        this.sdk.clearSocket();
        Log.e("PRINTER_SOCKET_SDK", "Socket状态监控线程关闭");
        break;
      } 
    } 
  }
}
