/*
 * Two SWT tests on a real display, each disposing its shell in finally. The first renders a group
 * of one action id and a trailing separator into a pop-up menu, then fires selection events while
 * toggling the action's enabled state. The second creates a checkable item directly and flips the
 * action's checked state.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
	An action bound into a menu (group of ids, rendered by MenuBuilder2 and ItemRenderer into SWT items) runs when
	its item is selected and the item follows the action's enabled and check state.
*/
class ActionMenuItemTest
{
	private static final ActionId COMPARE = ActionId.of("compare");

	/**	Counts its runs.	*/
	private static final class CountingAction extends AbstractAction
	{
		/**
		 * Incremented by execute, so the assertions can see how often a selection event actually
		 * ran the action.
		 */
		int runs;

		CountingAction()
		{
			super("Compare");
		}

		@Override
		protected void execute()
		{
			runs++;
		}
	}

	@Test
	void boundActionRunsOnSelectionAndFollowsEnabledState()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final CountingAction action = new CountingAction();
			final ActionGroup group = new ActionGroup("File");
			group.addAction(COMPARE);
			group.addSeparator();

			final Menu menu = new Menu(shell, SWT.POP_UP);
			// The lookup resolves only COMPARE; traverse renders the group into the pop-up menu
			// that the supplier returns.
			new MenuBuilder2(id -> id.equals(COMPARE) ? action : null, null, new ItemRenderer(), () -> menu).traverse(group);

			assertEquals(1, menu.getItemCount(), "trailing separator dropped");
			final MenuItem item = menu.getItem(0);
			assertEquals("Compare", item.getText());
			assertTrue(item.getEnabled());

			item.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, action.runs);

			// Disabling the action must turn the existing item off at once, with no rebuild of the
			// menu in between.
			action.setEnabled(false);
			assertFalse(item.getEnabled());
			item.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, action.runs, "a disabled action does not run");

			// Re-enabling restores both the item and the running, taking the count from 1 to 2.
			action.setEnabled(true);
			assertTrue(item.getEnabled());
			item.notifyListeners(SWT.Selection, new Event());
			assertEquals(2, action.runs);
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	void checkItemFollowsSelectedState()
	{
		UiThread.ensureDisplay();
		final Shell shell = new Shell();
		try
		{
			final CountingAction action = new CountingAction();
			// The action is made checkable before the item is created, because an SWT item's
			// style, tested below, is fixed at creation.
			action.setCheckable(true);
			final Menu menu = new Menu(shell, SWT.POP_UP);
			final MenuItem item = ActionControls.createMenuItem(action, menu);

			assertTrue((item.getStyle() & SWT.CHECK) != 0);
			assertFalse(item.getSelection());
			// Checking the action afterwards must show in the selection of the item that already
			// exists.
			action.setChecked(true);
			assertTrue(item.getSelection());
		}
		finally
		{
			shell.dispose();
		}
	}
}
