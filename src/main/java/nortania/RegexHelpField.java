/*
 * Regex text field whose options menu inserts common pattern pieces at the caret. Each menu entry
 * is an InsertItem that edits the field's text through the TextField and records the change in a
 * TextHistory.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegexHelpField extends ConfigurableField {

    final TextHistory list;

    public static RegexHelpField create(String label, boolean withTab, @Nullable Boolean groupMode, Composite parent) {
        // Every field made this way uses "Options" as its menu title.
        RegexHelpField field = new RegexHelpField(label, "Options", parent);
        field.addRegexItems(withTab, groupMode);
        return field;
    }

    public RegexHelpField(String label, @NotNull String title, @NotNull Composite parent) {
        this(new TextField(label, false, parent), title, parent);
    }

    private RegexHelpField(TextField field, @NotNull String title, @NotNull Composite parent) {
        super(field, title, parent);
        // The history is tied to the same Text widget that InsertItem edits.
        list = new TextHistory(field.getEditableText());
    }

    public MenuAction createItem(String label, String text) {
        return new InsertItem(this, label, text);
    }

    private void addRegexItems(boolean withTab, @Nullable Boolean groupMode) {
        setContent(builder -> {
            if (withTab) {
                builder.add(new InsertItem(this, "\\t Tab", "\\t"));
            }
            builder.add(new InsertItem(this, "\\\\ Backslash", "\\\\"));
            builder.add(new InsertItem(this, "\\( escaped opening brace", "\\("));
            builder.add(new InsertItem(this, "\\) escaped closing brace", "\\)"));

            builder.addSeparator();

            // A null groupMode leaves the group entry out; true offers a capture group and false
            // offers a back-reference.
            if (groupMode != null) {
                if (groupMode) {
                    // Offsets 1 and 1 put the caret between the parentheses with nothing selected.
                    builder.add(new InsertItem(this, "(..) group accessible with $1, $2,...", "()", 1, 1));
                } else {
                    // Offsets 1 and 2 select the digit in "$1", so typing replaces the group
                    // number.
                    builder.add(new InsertItem(this, "$1 group result from (..)", "$1", 1, 2));
                }
            }

            builder.addSeparator();

            builder.add(new InsertItem(this, ". any character", "."));
            // Offsets 1 and 4 select "abc" inside the brackets so the user can type their own
            // characters.
            builder.add(new InsertItem(this, "[abc] a, b or c", "[abc]", 1, 4));
            // Offsets 2 and 5 skip "[^" and select "abc".
            builder.add(new InsertItem(this, "[^abc] any character except a, b or c", "[^abc]", 2, 5));
            builder.add(new InsertItem(this, "[a-z] range", "[a-z]", 1, 4));
            builder.add(new InsertItem(this, "(foo|bar) foo or bar", "(foo|bar)", 1, 4));
            builder.add(new InsertItem(this, "\\d digit [0-9]", "\\d"));
            builder.add(new InsertItem(this, "\\D non-digit [^0-9]", "\\D"));
            builder.add(new InsertItem(this, "\\s whitespace", "\\s"));
            builder.add(new InsertItem(this, "\\S non-whitespace", "\\S"));
            builder.add(new InsertItem(this, "\\w word character [a-zA-Z_0-9]", "\\w"));
            builder.add(new InsertItem(this, "\\W non-word character [^\\w]", "\\W"));

            builder.addSeparator();

            builder.add(new InsertItem(this, "^ begin", "^"));
            builder.add(new InsertItem(this, "$ end", "$"));

            builder.addSeparator();

            builder.add(new InsertItem(this, "X? X once or not at all", "?"));
            builder.add(new InsertItem(this, "X* X zero or more times", "*"));
            builder.add(new InsertItem(this, "X+ X one or more times", "+"));
            // Offsets 1 and 2 select the "n" so a count can be typed in its place.
            builder.add(new InsertItem(this, "X{n} X exactly n times", "{n}", 1, 2));
        });
    }

}
