/*
 * Holds the JPush message permission name as a compile-time string constant.
 */
package ellalix.mjn.haoqiuchina;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "ellalix.mjn.haoqiuchina.permission.JPUSH_MESSAGE";
  }
}
