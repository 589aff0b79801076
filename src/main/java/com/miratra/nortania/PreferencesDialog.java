/*
 * Builds an application-modal wizard with dialog trim, titled with the crash reporting title,
 * holding one PreferencesPage that works on the given setting model.
 */
package com.miratra.nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.BrowseMode;
import nortania.Setting;
import nortania.Wizard;

/** The wizard that asks whether crash reports may be sent. */
public final class PreferencesDialog extends Wizard
{
	public PreferencesDialog(@NotNull Setting model, @NotNull BrowseMode owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, nortania.PreferencesLabels.getCrashReportingTitle(), owner);
		addPage(new PreferencesPage(this, model));
	}

	@Override
	protected void disposeShell()
	{
		// Disposes each child control of the wizard's shell; this override does not dispose the
		// shell itself.
		for (Control child : getShell().getChildren())
			child.dispose();
	}
}
