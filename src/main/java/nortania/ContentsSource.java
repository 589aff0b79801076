/*
 * Marker type that adds nothing to ContentsReader, so implementers supply only read.
 */
package nortania;

public interface ContentsSource extends ContentsReader {
}
