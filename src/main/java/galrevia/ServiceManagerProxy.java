package galrevia;

import android.os.IBinder;

import java.util.Map;

public final class ServiceManagerProxy {

  /**
   * Every method here throws RuntimeException when run, so callers only compile against these
   * signatures.
   */
  public static IBinder getService(String name) {
    throw new RuntimeException("Stub!");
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
