/*
 * Holds a single shared boxed Boolean constant set to false.
 */
package device.telemetry;

public final class DefaultFlags {
  public static final Boolean defaultFalse = false;
}
