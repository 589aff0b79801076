/*
 * Supplies fixed English status-bar texts: the idle label, and the label, text and tooltip of a
 * stop control.
 */
package nortania;

public final class StatusLabels {

  public static String getReadyLabel() {
    return "Ready";
  }

  public static String getStopLabel() {
    return "Stop";
  }

  public static String getStopText() {
    return "Stop";
  }

  public static String getStopTooltip() {
    return "Stop current process.";
  }
}
