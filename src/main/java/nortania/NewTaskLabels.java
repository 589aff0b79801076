/*
 * Names for the three new-task commands. Each title is a name passed through
 * UiStrings.withEllipsis, and the directory compare title writes its name inline.
 */
package nortania;

public final class NewTaskLabels {

    public static String getNewFileCompareTitle() {
        return UiStrings.withEllipsis(getNewFileCompareName());
    }

    public static String getNewFileCompareName() {
        return "New File Compare";
    }

    public static String getNewMergeTitle() {
        return UiStrings.withEllipsis(getNewMergeName());
    }

    public static String getNewMergeName() {
        return "New 3-Way Merge";
    }

    public static String getNewDirectoryCompareTitle() {
        return UiStrings.withEllipsis("New Directory Compare");
    }
}
