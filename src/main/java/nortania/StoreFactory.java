package nortania;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

/**
	Reads and writes the YAML settings files. One instance serves all files of a session.
*/
public class StoreFactory
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Reads {@code file} into a map; an absent or empty file gives an empty map.

		@throws	IOException
				if the file cannot be read or is no YAML map.
	*/
	@SuppressWarnings("unchecked")
	public @NotNull Map<String, Object> read(@NotNull Path file) throws IOException
	{
		if (!Files.exists(file))
			return new LinkedHashMap<>();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
		{
			final Object data = createYaml().load(reader);
			if (data == null)
				return new LinkedHashMap<>();
			if (!(data instanceof Map))
				throw new IOException("Not a settings file: " + file);
			return OptionsBackend.deepCopy((Map<String, Object>)data);
		}
		catch (RuntimeException e)
		{
			throw new IOException("Could not parse " + file + ": " + e.getMessage(), e);
		}
	}

	/**
		Writes {@code values} to {@code file} through a temporary file, so that a failed write keeps the old file.
	*/
	public void write(@NotNull Path file, @NotNull Map<String, Object> values) throws IOException
	{
		// a settings file that is a link (kept elsewhere) stays a link: the file it points to is written (made if not there)
		if (Files.isSymbolicLink(file))
			file = Files.exists(file) ? file.toRealPath() : file.resolveSibling(Files.readSymbolicLink(file));
		final Path parent = file.toAbsolutePath().getParent();
		if (parent != null)
			Files.createDirectories(parent);
		final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8))
		{
			createYaml().dump(values, writer);
		}
		catch (YAMLException e)
		{
			// SnakeYAML wraps the writer's failure, such as a full disk
			throw e.getCause() instanceof IOException cause ? cause : new IOException(e);
		}
		// the file keeps its permissions (a preferences.yml made private for its proxy password stays so)
		if (Files.exists(file) && Files.getFileStore(file).supportsFileAttributeView(PosixFileAttributeView.class))
			Files.setPosixFilePermissions(temp, Files.getPosixFilePermissions(file));
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static Yaml createYaml()
	{
		final DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// a control character (in a file name) is escaped in the text, not written as binary that reads back as bytes
		dumper.setNonPrintableStyle(DumperOptions.NonPrintableStyle.ESCAPE);
		final LoaderOptions loader = new LoaderOptions();
		final Representer representer = new Representer(dumper)
		{
			{
				// nor is a NEL (U+0085, a cp1252 '…' read as Latin-1), which a plain or block text reads back as a line break
				final Represent strings = representers.get(String.class);
				representers.put(String.class, data -> data.toString().indexOf('\u0085') >= 0
					? representScalar(Tag.STR, data.toString(), DumperOptions.ScalarStyle.DOUBLE_QUOTED) : strings.representData(data));
			}
		};
		return new Yaml(new SafeConstructor(loader), representer, dumper, loader);
	}
}
