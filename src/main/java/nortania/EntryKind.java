package nortania;

/**
 * Distinguises between start of a directory, end of directory and a file,
 * when processing a list of files and directories.
 */
public enum EntryKind {
    File,
    DirIn,
    DirOut
}
