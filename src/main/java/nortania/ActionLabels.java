/*
 * Supplies the two fixed captions that the history menus use for their pruning and clearing
 * commands.
 */
package nortania;

final class ActionLabels {
    public static String getRemoveObsoleteLabel() {
        return "Remove Obsolete Entries";
    }

    public static String getClearHistoryLabel() {
        return "Clear History";
    }
}
