/*
 * Supplies the current file compare, directory compare and merge windows, each possibly null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ItemSource2 {
    @Nullable
    FileCompareWindow getPrimaryItem();

    @Nullable
    DirectoryCompareWindow getSecondaryItem();

    @Nullable
    MergeWindow getMergeItem();
}
