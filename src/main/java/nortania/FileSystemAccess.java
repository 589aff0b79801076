package nortania;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The global settings of the text components ({@code globalTextComponent} in {@code preferences.yml}): the editor
	font and whether the editors use their dark or light colour scheme.
*/
public final class FileSystemAccess
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileSystemAccess(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull OptionsBackend getNode()
	{
		return node;
	}

	/**
		The editor font as SWT font data text ({@code FontData.toString()}), or {@code null} for the default font.
	*/
	public @Nullable String getFont()
	{
		return node.get("font", (String)null);
	}

	public void setFont(@Nullable String font)
	{
		node.put("font", font);
	}

	/**
		Whether the editors use their dark colour scheme (the {@code dark} child node) instead of the light one.
	*/
	public boolean isDarkMode()
	{
		return node.get("darkMode", false);
	}

	/**	The stored view state of the text views.	*/
	public @NotNull OptionsBackend getViewData()
	{
		return node.getNode("view");
	}

	public @NotNull DefaultViewModel getViewModel()
	{
		return new DefaultViewModel(this);
	}

	/**	The values of the text views by action id.	*/
	public @NotNull PreferenceValues getSettings()
	{
		return new PreferenceValues(node.getNode("settings"));
	}

	/**	The state of the text view.	*/
	public @NotNull ViewState getState()
	{
		return new ViewState(node.getNode("view"));
	}

	public @NotNull OptionsModel getOptions()
	{
		return new OptionsModel(node.getNode("options"));
	}

	public @NotNull OptionsBackend lightScheme()
	{
		return scheme("light", false);
	}

	public @NotNull OptionsBackend darkScheme()
	{
		return scheme("dark", true);
	}

	/**
		The colour scheme node; a colour it doesn't hold (none yet, or cut off a damaged preferences.yml) takes its light
		or dark default, not black.
	*/
	private @NotNull OptionsBackend scheme(@NotNull String key, boolean dark)
	{
		final OptionsBackend scheme = node.getNode(key);
		final OptionsBackend defaults = OptionsBackend.createDetached();
		if (dark)
			new EditorColorScheme(defaults).useDarkDefaults();
		else
			new EditorColorScheme(defaults).useLightDefaults();
		defaults.values.forEach((name, color) -> {
			if (ColorUtil.loadColor(scheme, name, null) == null)
				scheme.setString(name, (String)color);
		});
		return scheme;
	}

	/**
		Switches the editors to the colour scheme that matches the applied theme: {@code "dark"} for a dark theme,
		anything else for light. {@code null} keeps the current choice.
	*/
	public void apply(@NotNull Display display, @Nullable String editorTheme)
	{
		if (editorTheme != null)
			node.putBoolean("darkMode", "dark".equals(editorTheme));
	}
}
