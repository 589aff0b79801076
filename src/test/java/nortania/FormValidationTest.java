/*
 * Tests the form and grid layout builders, the editor registry and the dialogs built on them
 * against real SWT shells. Each test ensures a display, builds widgets on a new shell, lays it out
 * at a fixed size and compares bounds, tab order or validation state, then disposes the shell.
 * Validation runs through an EditorRegistry: a checking editor throws MergeValidationException for
 * an empty text, and the registry records which editor threw. The dialogs use the same registry,
 * keeping OK disabled and the dialog open until the required field is filled.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

/**
	Forms built with the layout builders validate their required fields: an empty required field is reported (the
	failing field, the finish button disabled) before OK, and OK goes through once the field is filled.
*/
class FormValidationTest
{
	/**	A dialog owner for a plain shell.	*/
	private static BrowseMode ownerOf(@NotNull Shell shell)
	{
		// Each call wraps the shell in a ShellOwner with a new DialogRegistry, so dialogs from
		// different tests never share a registry.
		return BrowseMode.of(new ShellOwner(new DialogRegistry(), shell));
	}

	@Test
	void formBuilderLaysOutFieldsAndRegistryReportsEmptyRequiredField() throws MergeValidationException
	{
		// The display is ensured before the shell is created on it.
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final TextField name = TextField.createSingle("Name", shell);
			final CheckBoxField confirm = new CheckBoxField("Confirm", shell);
			final ChoiceField type = new ChoiceField("Type", ChoiceLayout.VERTICAL, shell);
			type.addButton("Zip", 1);
			type.addButton("7z", 2);
			final RadioOptionButton other = new RadioOptionButton("Other", new RadioOptionGroup(), shell);
			final FormBuilder form = FormBuilder.create(shell);
			form.add(name);
			form.addGap();
			form.add(confirm);
			form.add(type);
			form.add(other);
			final Control[] tabs = shell.getTabList();
			// The tab list holds the composite that parents the choice's radio buttons, not the
			// buttons themselves. Its last two entries must be the choice group's composite and
			// then the lone radio button's composite, in the order they were added.
			assertSame(((Control)type.getButtonControls().get(0)).getParent(), tabs[tabs.length-2], "Tab goes on from the check box to the radio buttons");
			assertSame(other.getButton().getParent(), tabs[tabs.length-1], "and to a radio button placed alone");

			final EditorRegistry registry = new EditorRegistry();
			// validate runs this check, and the editor whose check throws becomes the registry's
			// failed editor.
			registry.registerCheckingEditor(name, editor -> {
				if (((TextField)editor).getNonEmptyText()==null)
					throw new MergeValidationException();
			});
			// A one-element array lets the lambda count listener calls, since a captured local
			// must be effectively final.
			final int[] changes = {0};
			registry.addListener(editor -> changes[0]++);

			// A fixed size and a deep layout give the controls real bounds before they are
			// compared.
			shell.setSize(400, 200);
			shell.layout(true, true);
			final Rectangle label = name.getLabelControl().getBounds();
			final Rectangle text = name.getMainControl().getBounds();
			assertTrue(label.x+label.width<=text.x, "label left of its field");
			assertTrue(text.width>0 && text.height>0);
			assertTrue(confirm.getMainControl().getBounds().y>=text.y+text.height, "check box below the field");

			// Empty required field: reported before OK.
			assertThrows(MergeValidationException.class, registry::validate);
			// After the throw, the failed editor is the name field and isValid stays false until a
			// validate passes.
			assertSame(name, registry.getFailedEditor());
			assertFalse(registry.isValid());

			// The text is set with spaces around it, and getText later returns it trimmed. The set
			// must also reach the registry's listeners, which pushes the counter above zero.
			name.setText("  report.txt ");
			assertTrue(changes[0]>0, "changes reach the registry's listeners");
			registry.validate();
			// A passing validate clears the failed editor back to null.
			assertNull(registry.getFailedEditor());
			assertEquals("report.txt", name.getText());
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	void gridBuilderGivesTheRemainingSpaceToTheGrowingColumnAndRow()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final Canvas table = new Canvas(shell, SWT.NONE);
			final Slider slider = new Slider(shell, SWT.VERTICAL);
			final GridBuilder layout = GridBuilder.create(shell, true);
			layout.addGrowingRow();
			// addGrowingColumn and addPreferredColumn return the new column's index, which is
			// passed straight into add. The table takes the growing column and the slider takes
			// the preferred one, both in row 0.
			layout.add(table, 0, layout.addGrowingColumn(), Alignment.FILL, Alignment.FILL);
			layout.add(slider, 0, layout.addPreferredColumn(), Alignment.FILL, Alignment.FILL);

			shell.setSize(300, 200);
			shell.layout(true, true);
			final Rectangle area = shell.getClientArea();
			final Rectangle tableBounds = table.getBounds();
			final Rectangle sliderBounds = slider.getBounds();
			// Expected layout: the slider keeps its preferred width and ends flush with the right
			// edge, and the table takes all the width left of it. The growing row gives the table
			// the full client height.
			assertEquals(area.width, sliderBounds.x+sliderBounds.width, "slider at the right edge");
			assertEquals(sliderBounds.x, tableBounds.x+tableBounds.width, "table up to the slider");
			assertEquals(slider.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, sliderBounds.width);
			assertEquals(area.height, tableBounds.height, "growing row fills the height");
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	void gridBuilderKeepsThePreferredColumnInViewBesideAWiderSpanningCell()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final Canvas table = new Canvas(shell, SWT.NONE);
			final Slider slider = new Slider(shell, SWT.VERTICAL);
			final Label wide = new Label(shell, SWT.NONE);
			// A 200-character label is far wider than the 150-pixel shell.
			wide.setText("x".repeat(200));
			final GridBuilder layout = GridBuilder.create(shell, true);
			final int growing = layout.addGrowingColumn();
			// nextRow starts a row and currentRow reuses it, so the table and slider share a row.
			// The wide label goes in the next row, in a cell that spans into the preferred column.
			// The span must not widen that column and push the slider past the right edge.
			layout.add(table, layout.nextRow(), growing);
			layout.add(slider, layout.currentRow(), layout.addPreferredColumn());
			layout.add(wide, layout.nextRow(), growing, 1, 2);

			shell.setSize(150, 200);
			shell.layout(true, true);
			final Rectangle sliderBounds = slider.getBounds();
			assertEquals(shell.getClientArea().width, sliderBounds.x+sliderBounds.width, "slider at the right edge, not pushed out");
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	void dialogRefusesOkWhileRequiredFieldIsEmpty()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			// The null initial value leaves the required field empty when the dialog opens.
			final PathField dialog = new PathField("Rename", "Rename File", "Rename", "New Name", null,
				"Enter the new name of the file.", ownerOf(shell));
			final int[] option = {0};
			// open reports the chosen option through the callback, and the array keeps it for the
			// check after OK.
			dialog.open(o -> option[0] = o);

			final Button ok = dialog.getOkButton();
			final TextField field = (TextField)dialog.getEditorRegistry().getEditors().getFirst();
			assertFalse(dialog.isInputValid(), "empty required field fails");
			assertFalse(ok.getEnabled(), "OK is disabled");

			// A selection event sent directly stands for a click on OK. With the input invalid,
			// the dialog stays open and the registry names the empty field.
			ok.notifyListeners(SWT.Selection, new Event());
			assertFalse(dialog.isDisposed(), "OK does not close the dialog");
			assertSame(field, dialog.getEditorRegistry().getFailedEditor(), "the empty field is reported");

			field.setText("notes.txt");
			assertTrue(dialog.isInputValid());
			assertTrue(ok.getEnabled());
			assertEquals("Rename", ok.getText(), "the label given to the dialog is the OK label");

			// With valid input, the same click disposes the dialog and hands MergeDialogBase.OK to
			// the callback.
			ok.notifyListeners(SWT.Selection, new Event());
			assertTrue(dialog.isDisposed());
			assertEquals(MergeDialogBase.OK, option[0]);
			assertEquals("notes.txt", dialog.getValue());
		}
		finally
		{
			// Dialog shells opened under the test shell are disposed along with it.
			for (Control child : shell.getShells())
				child.dispose();
			shell.dispose();
		}
	}

	/**	A folder's name is selected whole in Rename, so typing replaces it.	*/
	@Test
	void renameSelectsTheWholeName()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		final PathField dialog = new PathField("Rename", "Rename directory", "Rename", "Directory Name", "docs", "", ownerOf(shell));
		dialog.open(o -> {});
		// The selection (0, 4) covers all four characters of "docs", so typing replaces the whole
		// name.
		assertEquals(new org.eclipse.swt.graphics.Point(0, 4), ((TextField)dialog.getEditorRegistry().getEditors().getFirst()).getTextControl().getSelection());
		shell.dispose();
	}

	/**	The description that replaces a shorter error message at the top must not push the buttons out of the dialog.	*/
	@Test
	void dialogGrowsWhenItsMessageGetsLonger()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final ToolDialog dialog = new ToolDialog("Add", ownerOf(shell));
			dialog.showAdd(null, tool -> {});
			assertFalse(dialog.isInputValid(), "no name, no command yet");
			// Every editor's main control is cast to Text and given "cat", which fills both the
			// name and the command.
			for (Editor editor : dialog.getEditorRegistry().getEditors())
				((org.eclipse.swt.widgets.Text)editor.getMainControl()).setText("cat");
			assertTrue(dialog.isInputValid());
			final Button ok = dialog.getOkButton();
			// map converts OK's bounds from its parent's coordinates to the dialog shell's. Only
			// then can its bottom be compared with the shell's client height.
			final Rectangle bounds = ok.getDisplay().map(ok.getParent(), dialog.getShell(), ok.getBounds());
			assertTrue(bounds.y + bounds.height <= dialog.getShell().getClientArea().height, "OK is inside the dialog");
		}
		finally
		{
			for (Control child : shell.getShells())
				child.dispose();
			shell.dispose();
		}
	}
}
