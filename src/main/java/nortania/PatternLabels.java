/*
 * Supplies the fixed English labels for the include and exclude pattern lists.
 */
package nortania;

public final class PatternLabels {

  public static String getIncludeLabel() {
    return "Include Patterns";
  }

  public static String getExcludeLabel() {
    return "Exclude Patterns";
  }
}
