/*
 * Lets callers decide whether an entry, by archive path and file name, is included, excluded or
 * accepted.
 */
package nortania;

public interface FileFilter {
    boolean isIncluded(ArchivePath relativePath, String filename);

    boolean isExcluded(ArchivePath relativePath, String filename);

    boolean isAccepted(ArchivePath relativePath);
}
