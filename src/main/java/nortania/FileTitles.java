/*
 * Fixed display labels for the left, right and merge file panes, each returned by its own static
 * getter.
 */
package nortania;

public final class FileTitles {

    public static String getRightLabel() {
        return "Right File";
    }

    public static String getMergeLabel() {
        return "Merge File";
    }

    public static String getLeftLabel() {
        return "Left File";
    }
}
