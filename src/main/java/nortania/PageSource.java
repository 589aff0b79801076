package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A source of pages.
 */
public interface PageSource {

    /**
     * Creates a page content.
     *
     * @param parent the parent composite.
     * @return the content control.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);

    /**
     * Configures the page buttons.
     *
     * @param back the button callback.
     */
    void configure(@NotNull ButtonCallback back);

    /**
     * Returns the display name of the page.
     *
     * @return the display name.
     */
    default String getName() { return getTitle(); }

    default String getTitle() { return getName(); }

    /** Saves the page's edits; pages whose control was never created keep the settings. */
    default void apply() throws SettingsException { }

}
