package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
	Base of the classes for one YAML settings file of the config directory ({@code preferences.yml}, {@code state.yml}...).
	Writing starts with {@link #setEnabled}.
*/
public abstract class SettingsFile
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final SettingsLoader loader;

	/**	The root node of the file.	*/
	protected final SettingsNode store;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	legacyName
				the name of the 3.x XML file that held these settings. When only that one exists, the settings start
				from it (see {@link #readLegacy}) and are written to {@code file}.
		@param	errorFiles
				receives {@code file} if it cannot be read.
	*/
	protected SettingsFile(@NotNull Path file, @NotNull StoreFactory factory, @Nullable String legacyName, @Nullable Set<Path> errorFiles)
	{
		loader = SettingsLoader.create(file, factory, errorFiles);
		store = loader.getSettings();
		final Path legacy = legacyName != null ? file.resolveSibling(legacyName) : null;
		if (legacy != null && !Files.exists(file) && Files.exists(legacy))
		{
			LoggerFactory.getLogger("settings").info("Importing the old settings file " + legacy);
			try
			{
				store.setSettings(new SettingsNode(null, readLegacy(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(legacy.toFile()).getDocumentElement())));
			}
			catch (Exception e)
			{
				LoggerFactory.getLogger("settings").error("Could not import " + legacy + ": " + e.getMessage());
			}
		}
	}

	/**	The 3.x XML file is {@code file}'s name ending in .xml instead of .yml ({@code history.xml} for {@code history.yml}).	*/
	protected SettingsFile(@NotNull Path file, @NotNull StoreFactory factory, @Nullable Set<Path> errorFiles)
	{
		this(file, factory, file.getFileName().toString().replaceFirst("\\.yml$", ".xml"), errorFiles);
	}

	/**
		The values of a 3.x XML element: its attributes and its child elements, those without attributes or children
		as text values, those whose children are all {@code <entry>} elements as lists of these, the others as sections.
	*/
	private static Map<String, Object> readLegacy(Element element)
	{
		final Map<String, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < element.getAttributes().getLength(); i++)
			values.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (!(node instanceof Element child))
				continue;
			final List<Object> entries = new ArrayList<>();
			boolean section = child.hasAttributes();
			for (Node n = child.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element e)
				{
					entries.add(readLegacy(e));
					section |= !e.getTagName().equals("entry");
				}
			values.put(child.getTagName(), section ? readLegacy(child) : entries.isEmpty() ? child.getTextContent() : entries);
		}
		return values;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Enables writing and writes the pending changes, or suspends writing.
	*/
	public void setEnabled(boolean enabled)
	{
		loader.setEnabled(enabled);
	}

	public @NotNull Path getFile()
	{
		return loader.getFile();
	}
}
