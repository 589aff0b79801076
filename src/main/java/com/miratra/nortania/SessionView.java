/*
 * Gives a SessionSettings view of a SessionContext. App settings are read from the preferences
 * bridge; layout, option store, frame store and tool settings come from the UI state. Nothing is
 * cached.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AppSettings;
import nortania.SessionSettings;
import nortania.SessionDetails;
import nortania.AppSettings2;
import nortania.ToolSettings;
import nortania.LayoutSettings;
import nortania.OptionStore;

class SessionView implements SessionSettings
{
	/**
	 * Package-visible so ViewDetails can reach the session's bridge through this view.
	 */
	final SessionContext session;

	SessionView(SessionContext session)
	{
		this.session = session;
	}

	@Override
	@NotNull
	public LayoutSettings getLayout()
	{
		final LayoutSettings panel = session.frameSettings.getLayout();
		return panel;
	}

	@Override
	@NotNull
	public OptionStore getPreferences()
	{
		final OptionStore model = session.frameSettings.getOptionStore();
		return model;
	}

	@Override
	@NotNull
	public AppSettings getMergeConfig()
	{
		final AppSettings model = session.bridge.getAppSettings();
		return model;
	}

	@Override
	@NotNull
	public AppSettings2 getFrameStore()
	{
		final AppSettings2 model = session.frameSettings.getFrameStore();
		return model;
	}

	@Override
	@NotNull
	public SessionDetails createDetails()
	{
		// Each call makes a new ViewDetails over this view.
		return new ViewDetails(this);
	}

	@Override
	@NotNull
	public ToolSettings getOptions()
	{
		final ToolSettings store = session.frameSettings.getToolSettings();
		return store;
	}
}
