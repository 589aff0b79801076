/*
 * Test helper that asks the crash-report question. It builds a bug-report configuration from the
 * given preferences and hands the creation of the dialog to BlockingRequest.awaitNonNull.
 */
package com.miratra.nortania;

import nortania.BlockingRequest;
import nortania.BugReportConfiguration;
import nortania.DialogOwner;
import nortania.Preferences;
import nortania.PreferencesLabels;
import nortania.UiThread;

/**	Test scope: asks the crash-report question of NortaNiaMain.startApplication (its dialog belongs to this package).	*/
public final class CrashReportQuestion
{
	private CrashReportQuestion()
	{
	}

	public static void ask(Preferences preferences)
	{
		BlockingRequest.awaitNonNull(
			() -> {
				// The active dialog owner is looked up when the supplier runs, not when ask is
				// called.
				final DialogOwner owner = UiThread.getDialogOwners().getActive();
				final BugReportConfiguration config = new BugReportConfiguration(preferences, PreferencesLabels.getUploadLabel(),
					PreferencesLabels.getIncludeLabel(), false, true);
				return new BugReportDialog(null, 2144, "fcBugReportConfiguration", config.getTitle(), PreferencesLabels.getDescription(), owner, config);
			});
	}
}
