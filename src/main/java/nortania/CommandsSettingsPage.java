/*
 * Settings page with two check boxes for the create-directory and create-file defaults. They are
 * filled from a CreateOptions when the controls are built and written back to it in apply.
 * createControl must run before configure, which hands both check boxes to the visitor.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommandsSettingsPage implements PageSource {
  private final CreateOptions options;
  private CheckBoxField openCreatedDirectory;
  private CheckBoxField editCreatedFile;

  public CommandsSettingsPage(CreateOptions options) {
    this.options = options;
  }

  @Override
  public String getTitle() {
    return "Commands";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = ControlFactory.createPaintableComposite(parent);

    openCreatedDirectory = new CheckBoxField("Open created directory by default", panel);
    openCreatedDirectory.setSelected(options.isCreateDirectoryOpen());

    editCreatedFile = new CheckBoxField("Edit created file by default", panel);
    editCreatedFile.setSelected(options.isCreateFileEdit());

    FormBuilder form = FormBuilder.create(panel);
    // Each check box sits beside its own heading, with a gap between the two rows.
    form.addLabeled("Create Directory", openCreatedDirectory);
    form.addGap();
    form.addLabeled("Create File", editCreatedFile);

    return panel;
  }

  @Override
  public void configure(@NotNull ButtonCallback visitor) {
    openCreatedDirectory.accept(visitor);
    editCreatedFile.accept(visitor);
  }

  public void apply() {
    // The check boxes stay null until createControl runs, so an unopened page leaves the options
    // unchanged.
    if (openCreatedDirectory == null) {
      return;
    }
    options.setCreateDirectoryOpen(openCreatedDirectory.isSelected());
    options.setCreateFileEdit(editCreatedFile.isSelected());
  }
}
