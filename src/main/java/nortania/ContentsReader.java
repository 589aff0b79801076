/*
 * Produces FileContents from a single boolean flag, and may fail with ReadException.
 */
package nortania;

public interface ContentsReader {
    FileContents read(boolean active) throws ReadException;
}
