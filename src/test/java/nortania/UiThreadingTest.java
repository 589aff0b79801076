/*
 * Tests the threading model of the UI kit from the JUnit thread, which is the display's thread
 * because pumpUntil dispatches its events there. Each test either starts a worker that blocks on a
 * dialog, launches a progress task, posts runnables or opens a dialog, and then pumps the event
 * loop until a condition written by the other side holds. Values cross threads through atomic
 * holders that start at a sentinel, so a test can tell "not yet written" from the expected answer.
 * findButton reaches a dialog button by its label so the test can press it without real input.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
	The threading model of the UI kit: a worker asks the user through {@link BlockingRequest} and gets the button
	pressed; a {@link ProgressRunner} task runs off the UI thread and its result is applied on the UI thread.
	Needs a display (run under xvfb).
*/
class UiThreadingTest
{
	/**
	 * Milliseconds pumpUntil waits before failing with "timed out"; 10_000 is ten seconds.
	 */
	private static final long TIMEOUT = 10_000;

	/**	A question with Yes (8) and No (4).	*/
	private static final class QuestionDialog extends BaseMessageDialog
	{
		QuestionDialog(@NotNull DialogOwner owner)
		{
			super(QUESTION, "test-question", "Question", "Proceed?", null, owner);
		}

		@Override
		protected @Nullable Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback)
		{
			// Yes is the button returned here, but the test presses No, so an answer of 4 shows
			// that the pressed button's value reaches the worker.
			Button yes = addButton("Yes", 8, ButtonKind.AFFIRMATION, area, callback);
			addButton("No", 4, ButtonKind.CANCEL, area, callback);
			return yes;
		}
	}

	@BeforeAll
	static void createDisplay()
	{
		// Runs once before all tests, so every test has a display for getDisplay, isUiThread and
		// the dialog registry.
		UiThread.ensureDisplay();
	}

	@Test
	void blockingRequestFromWorkerReturnsPressedButton() throws Exception
	{
		AtomicReference<QuestionDialog> dialog = new AtomicReference<>();
		// MIN_VALUE differs from both button values 8 and 4, so the check after the dialog opens
		// proves the worker has not returned yet.
		AtomicInteger answer = new AtomicInteger(Integer.MIN_VALUE);
		AtomicBoolean workerOffUi = new AtomicBoolean();
		AtomicBoolean supplierOnUi = new AtomicBoolean();

		Thread worker = new Thread(() -> {
			workerOffUi.set(!UiThread.isUiThread());
			// The worker blocks here, while the supplier is asserted to run on the UI thread,
			// where it builds the dialog.
			answer.set(BlockingRequest.awaitInt(() -> {
				supplierOnUi.set(UiThread.isUiThread());
				QuestionDialog d = new QuestionDialog(UiThread.getDialogRegistry().getDefaultOwner());
				dialog.set(d);
				return d;
			}));
		}, "test worker");
		worker.start();

		// The supplier runs on this thread, so events must be dispatched here before the dialog
		// can exist and be shown.
		pumpUntil(() -> dialog.get()!=null && dialog.get().isVisible());
		assertEquals(Integer.MIN_VALUE, answer.get(), "worker must wait while the dialog is open");
		Button no = findButton(dialog.get().getShell(), "No");
		assertNotNull(no);
		// Sends a Selection event straight to the button's listeners, which acts as a click
		// without any OS input.
		no.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());

		// The answer is handed back through the UI thread, so dispatching continues until the
		// worker ends; the join then confirms it has finished.
		pumpUntil(() -> !worker.isAlive());
		worker.join();
		assertTrue(workerOffUi.get());
		assertTrue(supplierOnUi.get());
		assertTrue(dialog.get().isDisposed());
		assertEquals(4, answer.get());
	}

	@Test
	void closingTheWindowCancelsTheRequest() throws Exception
	{
		AtomicReference<Dialogs> dialog = new AtomicReference<>();
		// Starts at "unset" so the null checked at the end proves the worker stored null rather
		// than never storing anything.
		AtomicReference<Object> answer = new AtomicReference<>("unset");
		Thread worker = new Thread(() -> answer.set(BlockingRequest.awaitDialog(() -> {
			Dialogs d = Dialogs.create(null, "Info", "Message", "Details", false,
				UiThread.getDialogRegistry().getDefaultOwner());
			dialog.set(d);
			return d;
		})), "test worker");
		worker.start();

		pumpUntil(() -> dialog.get()!=null && dialog.get().isVisible());
		// Closes the window itself instead of pressing a button; the request then yields null.
		dialog.get().getShell().close();

		pumpUntil(() -> !worker.isAlive());
		worker.join();
		assertTrue(dialog.get().isDisposed());
		assertEquals(null, answer.get());
	}

	@Test
	void progressTaskRunsOffUiThreadAndResultReachesUiThread()
	{
		AtomicBoolean taskOffUi = new AtomicBoolean();
		AtomicBoolean resultOnUi = new AtomicBoolean();
		AtomicBoolean resultApplied = new AtomicBoolean();
		AtomicReference<String> reported = new AtomicReference<>();

		// The task receives a progress sink and a cancel flag, and it returns a consumer of the
		// owner that is applied later and must run on the UI thread.
		ProgressTask task = (progress, cancel) -> {
			taskOffUi.set(!UiThread.isUiThread());
			progress.setText("Working");
			progress.setProgress(1, 2);
			reported.set("done");
			return owner -> {
				resultOnUi.set(UiThread.isUiThread());
				resultApplied.set(true);
			};
		};
		ProgressRunner.launch(task, new DirectExecutor(), "Progress", false, false,
			UiThread.getDialogRegistry().getDefaultOwner());

		pumpUntil(resultApplied::get);
		assertTrue(taskOffUi.get());
		assertTrue(resultOnUi.get());
		assertEquals("done", reported.get());
	}

	/**	File > Exit stops a running task as its Stop button does and waits until it has ended.	*/
	@Test
	void stopAllStopsRunningTasks()
	{
		AtomicBoolean stopped = new AtomicBoolean();
		// Loops until stopped, checking the cancel flag every 10 ms, and only then returns a
		// result that sets stopped.
		ProgressRunner.launch((progress, cancel) -> {
			while (!cancel.isCancelled())
				Sleeper.sleep(10L);
			return owner -> stopped.set(true);
		}, new DirectExecutor(), "Progress", true, true, UiThread.getDialogRegistry().getDefaultOwner());
		// Returns true here because a task is running. After the stopped task's result has been
		// applied, nothing is left, so the second call returns false.
		assertTrue(ProgressRunner.stopAll());
		pumpUntil(stopped::get);
		assertFalse(ProgressRunner.stopAll());
	}

	@Test
	void postingIsDroppedOnceTheGuardIsDisposed()
	{
		AtomicBoolean ran = new AtomicBoolean();
		// Starts true and only the guarded runnable clears it, so it stays true only if that post
		// is dropped.
		AtomicBoolean dropped = new AtomicBoolean(true);
		// A guard that always reports itself disposed.
		Disposable disposed = () -> true;
		UiThread.execute(() -> dropped.set(false), disposed);
		// Once this unguarded post has run, the guarded one posted before it has had its turn, so
		// checking dropped afterwards is meaningful.
		UiThread.execute(() -> ran.set(true));
		pumpUntil(ran::get);
		assertTrue(dropped.get());
		assertFalse(UiThread.getDisplay().isDisposed());
	}

	/**	Return in a shown content dialog presses its OK button, also while a check box has the focus.	*/
	@Test
	void returnPressesTheDefaultButtonOfAContentDialog()
	{
		AtomicReference<Button> check = new AtomicReference<>();
		AtomicBoolean ticked = new AtomicBoolean();
		// MIN_VALUE marks "no option yet"; pressing Return must deliver 2.
		AtomicInteger option = new AtomicInteger(Integer.MIN_VALUE);
		ContentDialog dialog = new ContentDialog(SWT.DIALOG_TRIM, "Question", "Send?", null, UiThread.getDialogRegistry().getDefaultOwner())
		{
			@Override
			protected @NotNull Control createControl(@NotNull Composite parent)
			{
				check.set(new Button(parent, SWT.CHECK));
				check.get().addListener(SWT.Selection, e -> ticked.set(true));
				return check.get();
			}
		};
		dialog.open(option::set);
		pumpUntil(() -> check.get().isFocusControl() && UiThread.getDisplay().getActiveShell() == dialog.getShell());
		while (UiThread.getDisplay().readAndDispatch())
		{
			// lets the shown dialog focus its first control
		}
		// Display.post injects real OS key events, so Return goes to whichever control has focus,
		// here the check box. The dialog must close with option 2 and leave the box unticked.
		for (int type : new int[] {SWT.KeyDown, SWT.KeyUp})
		{
			org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
			key.type = type;
			key.character = SWT.CR;
			key.keyCode = SWT.CR;
			UiThread.getDisplay().post(key);
		}
		pumpUntil(dialog::isDisposed);
		assertEquals(2, option.get());
		assertFalse(ticked.get());
	}

	/**	A shown question keeps the focus on its default button (it went to the icon: Space pressed nothing).	*/
	@Test
	void questionOpensWithTheFocusOnItsDefaultButton()
	{
		Dialogs dialog = new Dialogs(BaseMessageDialog.WARNING, "clearHistory", "Clear History", "Forget?", null, true,
			UiThread.getDialogRegistry().getDefaultOwner(), "Clear");
		dialog.open(option -> {});
		pumpUntil(() -> dialog.isVisible() && UiThread.getDisplay().getActiveShell() == dialog.getShell());
		while (UiThread.getDisplay().readAndDispatch())
		{
			// lets the shown dialog set its focus
		}
		// The default button, not the icon or another control, must own the focus once pending
		// events are handled.
		assertEquals(dialog.getShell().getDefaultButton(), UiThread.getDisplay().getFocusControl());
		// Closes the dialog so it does not stay open into later tests.
		dialog.getShell().close();
	}

	private static void pumpUntil(@NotNull BooleanSupplier condition)
	{
		Display display = UiThread.getDisplay();
		long end = System.currentTimeMillis()+TIMEOUT;
		while (!condition.getAsBoolean())
		{
			// Checked before each dispatch, so a condition that never holds fails after TIMEOUT
			// instead of hanging the build.
			if (System.currentTimeMillis()>end)
				throw new AssertionError("timed out");
			if (!display.readAndDispatch())
			{
				// wake up regularly to re-check the condition set by other threads
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
	}

	private static @Nullable Button findButton(@NotNull Control control, @NotNull String text)
	{
		// Mnemonic markers are stripped, so a button labelled "&No" matches "No".
		if (control instanceof Button button && text.equals(button.getText().replace("&", "")))
			return button;
		// Depth-first search that returns the first match, or null when no button in the tree has
		// that text.
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
			{
				Button found = findButton(child, text);
				if (found!=null)
					return found;
			}
		return null;
	}
}
