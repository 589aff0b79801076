/*
 * Holds an immutable offset and length, requiring an offset of zero or more and a length of at
 * least one.
 */
package nortania;

/**
 * An offset and a positive length.
 */
public final class Extent {
    public final long offset;

    public final long length;

    public Extent(long offset, long length) {
        Check.require(offset >= 0);
        Check.require(length > 0);

        this.offset = offset;
        this.length = length;
    }
}
