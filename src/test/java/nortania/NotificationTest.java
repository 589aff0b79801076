/*
 * Tests the notification center through its public calls: a Notice is built with two key strings,
 * a group, a text, a severity and the center, then show() publishes it and close() or
 * setExpiring(false) takes it away. The first test shares one OptionsBackend between two centers,
 * so a dismissal that close() writes must be read back by the second center. The other tests each
 * build their own detached backend, so nothing carries over between them. The last two tests
 * create SWT widgets and read the bar's state only after draining the event loop.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
	A notice is published, shown once, and once closed it stays dismissed (also across a new center on the same
	settings, as after a restart).
*/
class NotificationTest
{
	@Test
	void noticeIsShownOnceAndDismissed()
	{
		// The same backend instance is passed to both centers below, which is what lets the second
		// center see the first one's dismissal.
		final OptionsBackend settings = OptionsBackend.createDetached();
		final NotificationCenter center = (NotificationCenter)NotificationCenter.create(new NotificationSettings(settings));
		final NotificationGroup group = center.createGroup("main");
		// The first two strings are what later notices are matched against: the same pair replaces
		// or is refused, while a different second string counts as a new occurrence, as the end of
		// this test shows.
		final Notice notice = new Notice("supportExpired", "support-expired-26-12-01", group, "Support expired",
				Severity.INFO, null, true, center);

		notice.show();
		assertEquals(List.of(notice), center.notificationsFor(group));

		// A separate instance with the same strings; after show() the group holds this one in
		// place of the first, not both.
		final Notice again = new Notice("supportExpired", "support-expired-26-12-01", group, "Support expired",
				Severity.INFO, null, true, center);
		again.show();
		assertEquals(List.of(again), center.notificationsFor(group), "a notice with the same key replaces, it does not add");

		// isAllowed is asked about the first instance although only the second was closed, so the
		// dismissal is kept by key, not by object.
		again.close();
		assertTrue(center.notificationsFor(group).isEmpty());
		assertFalse(center.isAllowed(notice));

		new Notice("supportExpired", "support-expired-26-12-01", group, "Support expired", Severity.INFO, null, true, center).show();
		assertTrue(center.notificationsFor(group).isEmpty(), "a dismissed notice is not shown again");

		// A second center on the same backend, as after a restart, must still refuse the dismissed
		// key, with a group made by that center.
		final NotificationCenter restarted = (NotificationCenter)NotificationCenter.create(new NotificationSettings(settings));
		final NotificationGroup group2 = restarted.createGroup("main");
		new Notice("supportExpired", "support-expired-26-12-01", group2, "Support expired", Severity.INFO, null, true, restarted).show();
		assertTrue(restarted.notificationsFor(group2).isEmpty());

		// Only the second string differs from the dismissed notice, and that alone lets show()
		// publish it again.
		final Notice next = new Notice("supportExpired", "support-expired-27-12-01", group2, "Support expired", Severity.INFO, null, true, restarted);
		next.show();
		assertEquals(List.of(next), restarted.notificationsFor(group2), "a new occurrence is shown again");
	}

	@Test
	void expiredNoticeLeavesTheBar()
	{
		final NotificationCenter center = (NotificationCenter)NotificationCenter.create(new NotificationSettings(OptionsBackend.createDetached()));
		final NotificationGroup group = center.createGroup("main");
		// Here the flag before the center is false and a display time of three seconds is set.
		final Notice notice = new Notice("info", "1", group, "Saved", Severity.INFO, null, false, center);
		notice.setDisplaySeconds(3);

		notice.show();
		// setExpiring(false) straight after show() takes the notice out of the group without
		// waiting for the three seconds; unlike close(), it leaves isAllowed true, so the notice
		// may appear again later.
		notice.setExpiring(false);

		assertTrue(center.notificationsFor(group).isEmpty());
		assertTrue(center.isAllowed(notice), "an expired notice is not dismissed for good");
	}

	/**	As the update result at the start: published before the window opens, shown in the window's bar. Needs a display.	*/
	@Test
	void noticePublishedBeforeTheWindowShowsInIt()
	{
		final Display display = UiThread.ensureDisplay();
		final NotificationCenter center = (NotificationCenter)NotificationCenter.create(new NotificationSettings(OptionsBackend.createDetached()));
		// The notice has a null group and is shown before any shell or bar exists; the bar created
		// later for "file-compare" must still become visible, so such a notice is not limited to
		// one group.
		new Notice("updater", "true", null, "The update was installed.", Severity.INFO, null, true, center).show();
		final Shell shell = new Shell(display);
		final Control bar = center.createGroup("file-compare").createControl(shell);
		// Drains every pending event; the body is empty because readAndDispatch both runs an event
		// and reports whether one was there.
		while (display.readAndDispatch())
		{
		}
		assertTrue(bar.getVisible());
		shell.dispose();
	}
	/**	Closing the last notice gives its room in the window back to the main control. Needs a display.	*/
	@Test
	void closedNoticeLeavesNoGap()
	{
		final Display display = UiThread.ensureDisplay();
		final NotificationCenter center = (NotificationCenter)NotificationCenter.create(new NotificationSettings(OptionsBackend.createDetached()));
		final NotificationGroup group = center.createGroup("main");
		final Notice notice = new Notice("info", "1", group, "Saved", Severity.INFO, null, true, center);
		notice.show();
		final Shell shell = new Shell(display);
		// The bar is read as the shell's child at index 1, so this test depends on where
		// layoutWindow leaves the bar among the shell's children.
		new LayoutHelper(group, null).layoutWindow(shell, new Composite(shell, SWT.NONE), new Composite(shell, SWT.NONE));
		final Control bar = shell.getChildren()[1];
		while (display.readAndDispatch())
		{
		}
		// GridData.exclude false means the grid layout gives the bar room; after close() and
		// another drain it must be true, so the bar takes no space.
		assertFalse(((GridData)bar.getLayoutData()).exclude);
		notice.close();
		while (display.readAndDispatch())
		{
		}
		assertTrue(((GridData)bar.getLayoutData()).exclude);
		shell.dispose();
	}
}
