/*
 * Line span on one side of a band plus two button flags and data passed to click listeners; the
 * panel treats endIndex as exclusive and equal indices as an empty span.
 */
package nortania;

public final class DiffRange {
    public final boolean primary;
    public final boolean secondary;
    public final int startIndex;
    public final int endIndex;
    public final Object data;

    public DiffRange(boolean primary, boolean secondary, int startIndex, int endIndex, Object data) {
        Check.isTrue(startIndex <= endIndex);
        this.primary = primary;
        this.secondary = secondary;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.data = data;
    }

    /**
     * Buttons this range needs, 0 to 2; the panel sizes its button columns from the maximum.
     */
    int countFlags() {
        int result = 0;
        if (this.primary) {
            ++result;
        }

        if (this.secondary) {
            ++result;
        }

        return result;
    }
}
