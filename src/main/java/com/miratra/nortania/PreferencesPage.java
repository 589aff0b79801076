/*
 * Wizard page showing one crash-reporting setting through a SettingEditor built in its
 * constructor. The page delegates its control, enabled state and disposal to that editor.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.PreferencesLabels;
import nortania.Setting;
import nortania.SettingEditor;
import nortania.WizardPageBase;

final class PreferencesPage extends WizardPageBase
{
	private final Setting model;
	private final SettingEditor editor;

	public PreferencesPage(PreferencesDialog parent, Setting model)
	{
		super(PreferencesLabels.getCrashReportingTitle(), parent);
		this.model = model;
		editor = new SettingEditor(model, "", PreferencesLabels.getCrashReportingNote(), false, true);
	}

	@Override
	public String getTitle()
	{
		return PreferencesLabels.getCrashReportingDescription();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		final Control control = editor.createControl(parent);
		return control;
	}

	@Override
	public void dispose()
	{
		// The editor is released before the base page disposes itself.
		editor.dispose();
		super.dispose();
	}

	public void setEnabled(boolean enabled)
	{
		editor.setEnabled(enabled);
	}
}
