/*
 * Wraps a string that toString returns unchanged; equals is not overridden, so two labels with the
 * same text stay distinct.
 */
package nortania;

public class Label2 {
    private final String text;

    public Label2(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
