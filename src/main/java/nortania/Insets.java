package nortania;

/**
 * Similar to {@link org.eclipse.swt.graphics.Rectangle}, but without the other bounds-related methods.
 */
public class Insets
{
    /**
     * An {@link Insets} instance where all fields are set to {@code 0}.
     */
    public static final Insets ZERO = new Insets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(int horizontal, int vertical)
    {
        this(horizontal, vertical, horizontal, vertical);
    }

    public Insets(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
