package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * A tree card.
 */
public final class TreeCard {

    private final Supplier factory;
    private final String name;
    /**
     * The translated label
     */
    final String label;
    /**
     * The tree item of this card
     */
    final TreeItem item;
    private Control control;
    /**
     * The content source or {@code null}
     */
    PageSource source;

    TreeCard(Supplier creator, String name, String label, TreeItem item) {
        factory = creator;
        this.name = name;
        this.label = label;
        this.item = item;
    }

    /**
     * Returns the card name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the name of this card.
     *
     * @return the card name.
     */
    protected String getName() {
        return name;
    }

    /**
     * Returns the associated control. Creates the control if necessary.
     *
     * @return the control.
     */
    @NotNull
    public Control getControl() {
        if (control == null) {
            control = (Control) factory.get();
            control.requestLayout();
            Shell shell = control.getShell();
            Point p = shell.computeSize(-1, -1);
            Point current = shell.getMinimumSize();
            if (p.x > current.x || p.y > current.y) {
                shell.setMinimumSize(Math.max(p.x, current.x), Math.max(p.y, current.y));
                shell.setSize(Math.max(p.x, shell.getSize().x), Math.max(p.y, shell.getSize().y));
            }
        }
        if (control == null) {
            throwNotNull(0);
        }
        return control;
    }

    private static void throwNotNull(int index) {
        String format = String.format("@NotNull method must not return null");
        throw new IllegalStateException(format);
    }

}
