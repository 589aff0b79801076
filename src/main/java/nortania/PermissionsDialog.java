/*
 * Dialog that hosts one AttributePanel. The panel draws its controls into the content composite,
 * and on init its current state is captured as the applier that a caller fetches with getApplier.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PermissionsDialog extends PropertyDialogBase {

    private final AttributePanel panel;
    private IoRunnable applier;

    PermissionsDialog(AttributePanel attributepanel, @NotNull DialogOwner dialogowner) {
        super(2144, "fmPermissions", "Permissions", "Select the file permissions.", dialogowner);
        panel = attributepanel;
        setTitle("Permissions");
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite composite) {
        Composite composite1 = ControlFactory.createPaintableComposite(composite);
        panel.createControls(callback, composite1);
        return composite1;
    }

    @Override
    protected void init() {
        // createApplier reads the panel's boxes, so this relies on createContents having run
        // first. getApplier returns what the last init captured.
        applier = panel.createApplier();
        super.init();
    }

    @NotNull
    public IoRunnable getApplier() {
        IoRunnable ioRunnable = applier;
        return ioRunnable;
    }

}
