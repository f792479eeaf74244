package galrevia;

import android.os.IBinder;
import android.os.ServiceManager;

import java.util.Map;

public final class ServiceManagerProxy {

  /**
   * Hands on to the platform's ServiceManager. The other methods throw RuntimeException when run,
   * so callers only compile against their signatures.
   */
  public static IBinder getService(String name) {
    return ServiceManager.getService(name);
  }

  public static void addService(String name, IBinder service) {throw new RuntimeException("Stub!");}

  public static IBinder checkService(String name) {
    throw new RuntimeException("Stub!");
  }

  public static String[] listServices() {
    throw new RuntimeException("Stub!");
  }

  public static void setServices(Map<String, IBinder> services) {
    throw new RuntimeException("Stub!");
  }
}
