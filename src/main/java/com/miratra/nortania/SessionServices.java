/*
 * Presents a session's global text settings, view data and options as a ServiceProvider, along
 * with an executor supplied by the caller. The constructor registers one preferences listener on
 * the SessionContext. Through it, each preferences change calls onModelChanged on every
 * ModelListener added here. Each getter reads through the session's bridge on every call, so it
 * reflects the current global text.
 */
package com.miratra.nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.Settings;
import nortania.ModelListener;
import nortania.ServiceProvider;
import nortania.OptionsModel;
import nortania.ViewContext;
import nortania.ViewAdapter;
import nortania.PreferenceValues;
import nortania.SettingsStore;

final class SessionServices implements ServiceProvider
{
	private final List listeners;
	private final Executor executor;
	private final SessionContext session;

	SessionServices(@NotNull Executor executor, @NotNull SessionContext session)
	{
		listeners = new ArrayList();
		this.executor = executor;
		this.session = session;
		session.addListener(() -> {
			for (final ModelListener listener : (List<ModelListener>)listeners)
			{
				notifyListener(listener);
			}
		});
	}

	@Override
	public Executor getExecutor()
	{
		return executor;
	}

	@Override
	public ViewContext getSessionView(Display display)
	{
		return ViewAdapter.of(session.getBridge().getGlobalText().getViewData());
	}

	@Override
	public Settings getSettings()
	{
		return session.getBridge().getGlobalText().getSettings();
	}

	@Override
	public PreferenceValues getPreferences()
	{
		// Returns the same object as getSettings, seen through the PreferenceValues type.
		return session.getBridge().getGlobalText().getSettings();
	}

	@Override
	public void addListener(ModelListener listener)
	{
		// A new listener is notified once at once, before it joins the list. Duplicates are not
		// checked, so one added twice is notified twice per change.
		notifyListener(listener);
		listeners.add(listener);
	}

	@Override
	public void removeListener(ModelListener listener)
	{
		// Removes only the first matching entry in the list.
		listeners.remove(listener);
	}

	@Override
	public SettingsStore getStore()
	{
		return session.getBridge().getGlobalText().getSettings().getStore();
	}

	@Override
	public int getFormatVersion()
	{
		return session.getBridge().getGlobalText().getSettings().getFormatVersion();
	}

	@Override
	@NotNull
	public OptionsModel getOptions()
	{
		final OptionsModel model = session.getBridge().getGlobalText().getOptions();
		return model;
	}

	private void notifyListener(ModelListener listener)
	{
		listener.onModelChanged();
	}
}
