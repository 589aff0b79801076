/*
 * Builds the settings page for comparing files: an options panel for the mode plus two check
 * boxes, all backed by one CompareSettings. Calls must come in order. createControl builds the
 * widgets first, then configure wires them to the validation callback. performCheck and
 * saveSettings come last and run only once the widgets exist. The page uses lineEndingsBox being
 * non-null as its sign that createControl has already run.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Controls used to configure the comparing of files.
 */
public final class ComparePage implements PageSource {
    private final CompareSettings settings;
    private final CompareOptionsPanel optionsPanel;
    /**
     * Both boxes stay null until createControl runs, and several methods test for that.
     */
    private CheckOption lineEndingsBox;
    private CheckOption evaluateBox;

    public ComparePage(@NotNull CompareSettings settings) {
        this.settings = settings;
        this.optionsPanel = new CompareOptionsPanel(settings);
    }

    @Override
    public String getName() {
        return "Compare";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        var panel = ControlFactory.createPaintableComposite(parent);
        // The options panel's group is placed first, above the two boxes, and each box starts with
        // the value stored in settings.
        var modeGroup = this.optionsPanel.createControl(panel);
        {
            this.lineEndingsBox = new CheckOption("Detect line-ending changes", panel);
            this.lineEndingsBox.setSelected(this.settings.isDetectLineEndings());
        }
        {
            this.evaluateBox = new CheckOption("Evaluate line-based changes (in background)", panel);
            this.evaluateBox.setSelected(this.settings.isEvaluateInBackground());
        }
        var layout = GridBuilder.create(panel);
        layout.addControl(modeGroup);
        layout.newRow();
        layout.add(this.lineEndingsBox);
        layout.endRow();
        layout.add(this.evaluateBox);
        return panel;
    }

    /**
     * Must run after createControl, because both boxes are dereferenced without a null check.
     */
    @Override
    public void configure(@NotNull ButtonCallback validation) {
        this.optionsPanel.configure(validation);
        this.evaluateBox.accept(validation);
        this.lineEndingsBox.accept(validation);
    }

    /**
     * Before the page's controls are built there is nothing to validate, so no exception is
     * thrown.
     */
    public void performCheck() throws ValidationException {
        if (this.lineEndingsBox != null) {
            this.optionsPanel.check();
        }
    }

    /**
     * Without controls nothing is written, so unopened settings keep their stored values.
     */
    public void saveSettings() {
        if (this.lineEndingsBox == null)
            return;

        this.optionsPanel.save();
        this.settings.setDetectLineEndings(this.lineEndingsBox.isSelected());
        this.settings.setEvaluateInBackground(this.evaluateBox.isSelected());
    }
}
