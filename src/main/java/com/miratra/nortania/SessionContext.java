/*
 * Owns a session's settings stores: accelerators, history, tree settings, preferences, cache and
 * UI state. Each is created from the context's settings directory with the same registry and
 * element set. setEnabled switches all six together, and refresh simply enables them. It also
 * keeps preferences listeners that notifyPreferencesChanged calls in the order they were added.
 * SessionView and ViewDetails read the package-visible bridge and frameSettings fields directly.
 */
package com.miratra.nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import nortania.AcceleratorSettings;
import nortania.AppContext;
import nortania.SettingsContainer;
import nortania.History;
import nortania.Check;
import nortania.TreeSettings;
import nortania.DefaultTreeSettings;
import nortania.SettingsCache;
import nortania.Preferences;
import nortania.PreferencesListener;
import nortania.UiState;
import nortania.SessionSettings;

public final class SessionContext extends SettingsContainer
{
	private final List listeners;
	private final AcceleratorSettings fileStore;
	private final History pathStore;
	private final DefaultTreeSettings treeModel;
	final Preferences bridge;
	private final SettingsCache cache;
	final UiState frameSettings;

	public SessionContext(@NotNull Set<Path> elements, @NotNull AppContext context)
	{
		listeners = new ArrayList();
		final Path root = context.getSettingsDirectory();
		fileStore = AcceleratorSettings.create(root, registry, elements);
		treeModel = DefaultTreeSettings.create(root, registry, elements);
		pathStore = History.create(root, registry, elements);
		bridge = Preferences.create(root, registry, elements, context);
		cache = SettingsCache.create(root, registry, elements);
		frameSettings = UiState.create(root, registry, elements);
		// The UI state is handed to the context before the app settings are initialized with that
		// context.
		context.setSettings(frameSettings);
		// App settings take the accelerator defaults first, and only then does the accelerator
		// store load key bindings from them.
		bridge.getAppSettings().initialize(fileStore.getDefaults(), context);
		fileStore.load(bridge.getAppSettings().getKeyBindings());
		// Runs once every store has been created and initialized.
		load();
	}

	public void addListener(@NotNull PreferencesListener listener)
	{
		// Adding a listener twice, or removing one never added, fails this assertion.
		Check.assertTrue(!listeners.contains(listener));
		listeners.add(listener);
	}

	public void removeListener(@NotNull PreferencesListener listener)
	{
		Check.assertTrue(listeners.contains(listener));
		listeners.remove(listener);
	}

	@Override
	protected void setEnabled(boolean enabled)
	{
		fileStore.setEnabled(enabled);
		pathStore.setEnabled(enabled);
		treeModel.setEnabled(enabled);
		bridge.setEnabled(enabled);
		cache.setEnabled(enabled);
		frameSettings.setEnabled(enabled);
	}

	@NotNull
	public AcceleratorSettings getFileStore()
	{
		return fileStore;
	}

	@NotNull
	public History getPathStore()
	{
		return pathStore;
	}

	@NotNull
	public TreeSettings getTreeModel()
	{
		return treeModel;
	}

	@NotNull
	public Preferences getBridge()
	{
		return bridge;
	}

	@NotNull
	public SettingsCache getCache()
	{
		return cache;
	}

	public UiState getFrameSettings()
	{
		return frameSettings;
	}

	public void notifyPreferencesChanged()
	{
		for (final PreferencesListener listener : (List<PreferencesListener>)listeners)
		{
			listener.preferencesChanged();
		}
	}

	public void refresh()
	{
		setEnabled(true);
	}

	public SessionSettings createSessionView()
	{
		return new SessionView(this);
	}
}
