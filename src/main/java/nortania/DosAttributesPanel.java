/*
 * Shows a path's archive, hidden, read-only and system flags as four stacked checkboxes, each
 * starting from the DosFileAttributes passed in. Their final states become one deferred step that
 * writes all four back through the file operations. createControls must run before createApplier,
 * because the applier reads the boxes it creates.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.eclipse.swt.widgets.Composite;

class DosAttributesPanel extends AttributePanel {

    private final DosFileAttributes attributes;
    private final Path path;
    private final FileOperations fileOps;

    public DosAttributesPanel(DosFileAttributes dosfileattributes, Path path1, FileOperations fileoperations) {
        attributes = dosfileattributes;
        path = path1;
        fileOps = fileoperations;
    }

    @Override
    public void createControls(ButtonCallback buttoncallback, Composite composite) {
        RowBuilder rowbuilder = RowBuilder.create(composite);
        // Each box starts from the attributes read when the panel was built, not from a fresh
        // read.
        rowbuilder.add(archiveBox = createCheckBox("Archive", composite, buttoncallback, attributes.isArchive()));
        rowbuilder.nextRow();
        rowbuilder.add(hiddenBox = createCheckBox("Hidden", composite, buttoncallback, attributes.isHidden()));
        rowbuilder.nextRow();
        rowbuilder.add(readOnlyBox = createCheckBox("Read-only", composite, buttoncallback, attributes.isReadOnly()));
        rowbuilder.nextRow();
        rowbuilder.add(systemBox = createCheckBox("System", composite, buttoncallback, attributes.isSystem()));
    }

    private CheckBoxControl archiveBox;
    private CheckBoxControl hiddenBox;
    private CheckBoxControl readOnlyBox;
    private CheckBoxControl systemBox;

    @Override
    public IoRunnable createApplier() {
        // The states are read now, on the calling thread, so the returned step needs no widgets
        // when it runs later. A null box here means createControls has not run.
        final boolean archive = archiveBox.isChecked();
        final boolean hidden = hiddenBox.isChecked();
        final boolean readOnly = readOnlyBox.isChecked();
        final boolean system = systemBox.isChecked();

        return () -> {
            // Each flag is a separate write: if one throws, the flags after it are not written and
            // the earlier ones stay changed.
            fileOps.setAttribute(path, "dos:archive", archive);
            fileOps.setAttribute(path, "dos:hidden", hidden);
            fileOps.setAttribute(path, "dos:readonly", readOnly);
            fileOps.setAttribute(path, "dos:system", system);
        };
    }


    private CheckBoxControl createCheckBox(String s, Composite composite, ButtonCallback buttoncallback, boolean flag) {
        CheckBoxControl checkboxcontrol = new CheckBoxControl(s, composite);
        checkboxcontrol.setChecked(flag);
        checkboxcontrol.setCallback(buttoncallback);
        return checkboxcontrol;
    }

}
