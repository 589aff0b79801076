/*
 * Adds a popup options menu to a labeled input: the title gets a popup marker, and refresh builds
 * the menu on the action control from the current handler. setContent or setHandler must be called
 * first to give the menu its entries.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurableField extends LabeledField {

    private HistoryChange handler;

    public ConfigurableField(@NotNull  InputBase field, @NotNull  String title, @NotNull  Composite parent) {
        // The header text is the title, a space, then the popup symbol.
        super(field, Icons.getMenuChooserIcon(), title + " " + Symbols.popupSymbol, parent);
    }

    @Override
    protected final void refresh() {
        Menus.apply(getActionControl(), handler);
    }

    public final void setContent(@NotNull  HistoryBuilder builder) {
        // Wraps the builder in HistoryItems, so the builder supplies the menu entries when refresh
        // applies the handler.
        setHandler(new HistoryItems(builder));
    }

    public final void setHandler(@NotNull  HistoryChange handler) {
        this.handler = handler;
    }

    public final @Nullable String getSelectedText() {
        return editor.getText();
    }

    public final String getRawValue() {
        return editor.getRawValue();
    }

}
