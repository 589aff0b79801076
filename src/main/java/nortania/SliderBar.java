/*
 * Pairs a content control made by the subclass with a Slider inside one container, whose
 * SliderLayout puts the content on the left and the slider on the right. buildControl must run
 * before the methods that touch slider or container, since those fields are assigned only there.
 * The slider's range is set through setValues and its visibility through setVisible, and offsetX
 * and offsetY shorten it at the top and bottom. A paint listener draws a one-pixel frame when the
 * bar is bordered, and a FocusRestorer is attached when Platform2 asks for one.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;

public abstract class SliderBar implements SliderApi {
    /**
     * When true, the container gets a one-pixel frame and the layout insets both children by that
     * pixel.
     */
    final boolean bordered;
    private final BackgroundColorSource colors;
    Control content;
    private Composite container;
    Slider slider;
    private boolean visible;
    /**
     * Top and bottom insets for the slider; setOffsets never stores a negative value.
     */
    int offsetX;
    int offsetY;

    protected abstract Control createContent(Composite parent);

    protected SliderBar(boolean visible, boolean bordered, @NotNull BackgroundColorSource colors) {
        if (colors == null) {
            nullFailure(0);
        }

        this.visible = visible;
        this.bordered = bordered;
        this.colors = colors;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    public final void addScrollListener(Listener listener) {
        // Listens for Selection (13) and Resize (11) events on the slider.
        this.slider.addListener(13, listener);
        this.slider.addListener(11, listener);
    }

    @Override
    public final int getSelection() {
        return this.slider.getSelection();
    }

    @Override
    public final void setSelection(int selection) {
        this.slider.setSelection(selection);
    }

    @Override
    public void setValues(boolean reset, int increment, int pageIncrement, int thumb, int maximum) {
        // A negative maximum becomes 0, and unless reset is true the current selection is clamped
        // into 0..max: a selection of 80 with a maximum of 50 becomes 50.
        int max = Math.max(0, maximum);
        int selection = reset ? 0 : Math.clamp(this.slider.getSelection(), 0, max);
        this.slider.setValues(selection, 0, max, thumb, increment, pageIncrement);
        // The slider is enabled only when the thumb is smaller than the range: thumb 10 with
        // maximum 100 enables it, while thumb 100 with maximum 100 disables it.
        this.slider.setEnabled(thumb < max);
    }

    protected void buildControl(Composite parent) {
        this.container = new SliderContainer(this, parent, 0);
        this.container.setLayout(new SliderLayout(this));
        this.container.addListener(9, (event) -> {
            // The border color is set on every paint, but the rectangle is drawn only when the bar
            // is bordered. Subtracting one from the size keeps the frame inside the widget.
            event.gc.setForeground(this.colors.getBorderColor(this.container));
            if (this.bordered) {
                Point size = ((Control)event.widget).getSize();
                event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
            }

        });
        this.content = this.createContent(this.container);
        this.slider = ControlFactory.createSlider(this.container);
        this.slider.setVisible(this.visible);
        // The slider starts disabled until setValues supplies a range the thumb fits into.
        this.slider.setEnabled(false);
        if (Platform2.needsFocusRestore()) {
            FocusRestorer restorer = new FocusRestorer(this);
            this.slider.addListener(6, restorer);
            this.slider.addListener(7, restorer);
            this.slider.addListener(4, restorer);
            this.slider.addListener(12, restorer);
        }

        // Lays out once so the content and the slider get their bounds right after creation.
        this.container.layout();
    }

    public Composite getContainer() {
        return this.container;
    }

    public void setPosition(@NotNull Point size) {
        if (size == null) {
            nullFailure(1);
        }

        Point hint = LayoutUtil.getSizeHint(this.slider);
        // Keeps the slider's width hint but sets its height hint to 64 before sizing the
        // container.
        LayoutUtil.setSizeHint(this.slider, new Point(hint.x, 64));
        LayoutUtil.setSize(this.container, size);
    }

    public final void setVisible(boolean visible) {
        // Nothing is laid out and onChanged is not called when the visibility does not change.
        if (this.visible != visible) {
            this.visible = visible;
            this.slider.setVisible(visible);
            this.container.layout();
            this.onChanged();
        }
    }

    /**
     * Hook called after a visibility change; empty by default.
     */
    protected void onChanged() {
    }

    public void setOffsets(int top, int bottom) {
        // Negative offsets count as 0, and the container is laid out again only if an offset
        // actually changed.
        top = Math.max(0, top);
        bottom = Math.max(0, bottom);
        if (this.offsetX != top || this.offsetY != bottom) {
            this.offsetX = top;
            this.offsetY = bottom;
            this.container.layout();
        }

    }

    /**
     * Throws IllegalArgumentException naming argument "0" for index 1 and "2" for any other index.
     */
    private static void nullFailure(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
                args[0] = "0";
                break;
            default:
                args[0] = "2";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
