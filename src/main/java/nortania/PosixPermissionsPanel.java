/*
 * Edits a 12-bit Unix mode as checkboxes: three special bits in a column above a grid of read,
 * write and execute boxes for owner, group and other. Each box starts checked when its bit is set
 * in the mode given to the constructor. createApplier folds the boxes back into one int, which a
 * subclass turns into the step that writes it.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class PosixPermissionsPanel extends AttributePanel {

	/**
	 * Starting mode, used only to set each box's initial state.
	 */
	private final int mode;

	/**
	 * Receives the mode rebuilt from the boxes; what is written, and where, is up to the subclass.
	 */
	protected abstract IoRunnable createModeApplier(int mode);

	protected PosixPermissionsPanel(int m) {
		this.mode = m;
	}

	@Override
	public void createControls(ButtonCallback buttoncallback, Composite composite) {
		GridBuilder gridbuilder = GridBuilder.create(composite);
		gridbuilder.addSpacing();
		gridbuilder.endRow();
		gridbuilder.addSpacing();
		gridbuilder.endRow();
		gridbuilder.addSpacing();
		gridbuilder.endRow();
		gridbuilder.addSpacing();
		gridbuilder.addSeparator();
		// 2048, 1024 and 512 are octal 04000, 02000 and 01000: the setuid, setgid and sticky bits.
		setUidBox = createCheckBox("Set User ID on Execution", 2048, gridbuilder, buttoncallback, composite);
		setGidBox = createCheckBox("Set Group ID on Execution", 1024, gridbuilder, buttoncallback, composite);
		stickyBox = createCheckBox("Sticky", 512, gridbuilder, buttoncallback, composite);
		// The r, w and x headings sit at grid columns 2, 4 and 6, the same columns each row's bit
		// boxes use, so every heading lines up with its boxes.
		gridbuilder.place(ControlFactory.createWrappingLabel("r", composite), gridbuilder.leftColumn(), 2, Alignment.CENTER,
				Alignment.CENTER);
		gridbuilder.place(ControlFactory.createWrappingLabel("w", composite), gridbuilder.rightColumn(), 4, Alignment.CENTER,
				Alignment.CENTER);
		gridbuilder.place(ControlFactory.createWrappingLabel("x", composite), gridbuilder.rightColumn(), 6, Alignment.CENTER,
				Alignment.CENTER);
		gridbuilder.newRow();
		gridbuilder.place(EditorLabels.createLabel("Owner", composite), gridbuilder.leftColumn(), 0);
		// Owner bits 256, 128 and 64 are octal 0400, 0200 and 0100. The group and other rows
		// repeat the pattern, shifted right by three bits each.
		ownerReadBox = createBitBox(256, 2, gridbuilder, composite);
		ownerWriteBox = createBitBox(128, 4, gridbuilder, composite);
		ownerExecBox = createBitBox(64, 6, gridbuilder, composite);
		gridbuilder.newRow();
		gridbuilder.place(EditorLabels.createLabel("Group", composite), gridbuilder.leftColumn(), 0);
		groupReadBox = createBitBox(32, 2, gridbuilder, composite);
		groupWriteBox = createBitBox(16, 4, gridbuilder, composite);
		groupExecBox = createBitBox(8, 6, gridbuilder, composite);
		gridbuilder.newRow();
		gridbuilder.place(EditorLabels.createLabel("Other", composite), gridbuilder.leftColumn(), 0);
		otherReadBox = createBitBox(4, 2, gridbuilder, composite);
		otherWriteBox = createBitBox(2, 4, gridbuilder, composite);
		otherExecBox = createBitBox(1, 6, gridbuilder, composite);
	}

	private CheckBoxControl setUidBox;
	private CheckBoxControl setGidBox;
	private CheckBoxControl stickyBox;
	private CheckBoxControl ownerReadBox;
	private CheckBoxControl ownerWriteBox;
	private CheckBoxControl ownerExecBox;
	private CheckBoxControl groupReadBox;
	private CheckBoxControl groupWriteBox;
	private CheckBoxControl groupExecBox;
	private CheckBoxControl otherReadBox;
	private CheckBoxControl otherWriteBox;
	private CheckBoxControl otherExecBox;

	@Override
	public IoRunnable createApplier() {
		// For example, owner read and write, group read and other read give 256 + 128 + 32 + 4 =
		// 420, octal 0644. Unchecked boxes add 0.
		int j = (bitIfChecked(2048, setUidBox)) | (bitIfChecked(1024, setGidBox)) | (bitIfChecked(512, stickyBox))
				| (bitIfChecked(256, ownerReadBox)) | (bitIfChecked(128, ownerWriteBox)) | (bitIfChecked(64, ownerExecBox))
				| (bitIfChecked(32, groupReadBox)) | (bitIfChecked(16, groupWriteBox)) | (bitIfChecked(8, groupExecBox))
				| (bitIfChecked(4, otherReadBox)) | (bitIfChecked(2, otherWriteBox)) | (bitIfChecked(1, otherExecBox));
		return createModeApplier(j);
	}

	private CheckBoxControl createCheckBox(String label, int i, GridBuilder gridbuilder, ButtonCallback buttoncallback,
			Composite composite) {
		CheckBoxControl checkboxcontrol = new CheckBoxControl(label, composite);
		// A box is checked only when all bits of i are set in mode; for these single-bit values,
		// that just means the bit is set.
		checkboxcontrol.setChecked((mode & i) == i);
		gridbuilder.place(checkboxcontrol.getControl(), gridbuilder.leftColumn(), 0, 1, 8);
		checkboxcontrol.setCallback(buttoncallback);
		return checkboxcontrol;
	}

	private CheckBoxControl createBitBox(int bit, int i, GridBuilder gridbuilder, Composite composite) {
		CheckBoxControl checkboxcontrol = new CheckBoxControl("", composite);
		checkboxcontrol.setChecked((mode & bit) == bit);
		gridbuilder.place(checkboxcontrol.getControl(), gridbuilder.rightColumn(), i, Alignment.CENTER, Alignment.CENTER);
		return checkboxcontrol;
	}

	private int bitIfChecked(int bit, CheckBoxControl checkboxcontrol) {
		return checkboxcontrol.isChecked() ? bit : 0;
	}

}
