/*
 * Converts between gettext-style text and the program's in-memory mappings. parse turns a UTF-8
 * stream into Entry records, append joins continuation strings and unquote resolves escapes. read
 * builds a MappingTable of wildcard patterns from those records, and readEntries fills a map of
 * MappingEntry values keyed by context. writeEntries goes the other way, writing sorted entries
 * with quote as the counterpart of unquote. The class keeps no state and all its methods are
 * static.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Reads and writes the translation files, in gettext style:
	<pre>
	#. activity that showed the text      (collected files only)
	#, fuzzy, ignore-case                 (flags: fuzzy = needs review)
	msgctxt "key pattern"
	msgid "English text"
	msgstr "translation"
	</pre>
	In the template (messages.pot) a key maps to its English text (msgid), in a translation to msgstr; entries
	without a translation are skipped. Strings use the escapes \" \\ \n \t and may continue on following "..." lines.
*/
final class MappingIO
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String FUZZY = "fuzzy";
	/**
	 * Flags are compared exactly after stripping; writeEntries writes only the fuzzy flag, so
	 * ignore-case is never written back.
	 */
	private static final String IGNORE_CASE = "ignore-case";

	// Types -----------------------------------------------------------------------------------------------------------
	/**
		One entry as read from the file.
	*/
	private static final class Entry
	{
		/**
		 * Activities and flags collect the comment lines that come before an entry's keywords.
		 */
		final List<String> activities = new ArrayList<>();
		final List<String> flags = new ArrayList<>();
		/**
		 * Context, id and translation stay null until their keyword appears, so null means absent
		 * while "" is an empty string that was present.
		 */
		@Nullable
		String context;
		@Nullable
		String id;
		@Nullable
		String translation;
	}

	// Constructor -----------------------------------------------------------------------------------------------------
	private MappingIO()
	{
	}

	// Mapping tables --------------------------------------------------------------------------------------------------
	@NotNull
	public static MappingTable read(@NotNull InputStream is, boolean isTemplate) throws IOException
	{
		MappingTable table = MappingTable.create();
		for (Entry entry : parse(is))
		{
			String value = isTemplate ? entry.id : entry.translation;
			// Entries without a context or with an empty value are skipped; for example, msgstr ""
			// marks an untranslated entry.
			if (entry.context == null || value == null || value.isEmpty())
				continue;
			table.addPattern(WildcardPattern.parse(entry.context),
			                 new NameMapping(value, entry.flags.contains(IGNORE_CASE), entry.flags.contains(FUZZY)));
		}
		return table;
	}

	@NotNull
	public static MappingTable read(@NotNull Path file) throws IOException
	{
		try (InputStream is = Files.newInputStream(file))
		{
			// A file path is always read as a translation, never as a template.
			return read(is, false);
		}
	}

	// Collected entries -----------------------------------------------------------------------------------------------
	/**
		Reads the entries of the file (if it exists) into the map, by key.
	*/
	public static void readEntries(@NotNull Path file, @NotNull Map map) throws IOException
	{
		// A missing file or a directory leaves the map unchanged and throws nothing.
		if (!Files.isRegularFile(file))
			return;
		try (InputStream is = Files.newInputStream(file))
		{
			for (Entry entry : parse(is))
			{
				// Entries need both msgctxt and msgid; put replaces an earlier entry with the same
				// context, so the last one in the file wins, and an empty msgstr becomes a null
				// translation.
				if (entry.context != null && entry.id != null)
					map.put(entry.context, new MappingEntry(entry.id, entry.translation == null || entry.translation.isEmpty() ? null : entry.translation,
					                                        List.copyOf(entry.activities), entry.flags.contains(FUZZY)));
			}
		}
	}

	/**
		Writes the entries of the map, sorted by key, after the comment (each line as "# " comment).
	*/
	public static void writeEntries(@NotNull Path file, @NotNull Map map, @NotNull String comment) throws IOException
	{
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8))
		{
			// The -1 limit keeps trailing empty pieces, so the comment "a\n" gives the lines "# a"
			// and "#".
			for (String line : comment.split("\n", -1))
				writer.write(line.isEmpty() ? "#\n" : "# " + line + "\n");
			// The TreeMap copy sorts by natural key order; the cast further down requires every
			// key to be a String.
			for (Map.Entry<Object, Object> mapEntry : new TreeMap<Object, Object>(map).entrySet())
			{
				MappingEntry entry = (MappingEntry)mapEntry.getValue();
				// The blank line ends any continuation in parse, and a following comment or
				// msgctxt starts a new entry.
				writer.write("\n");
				for (Object activity : entry.getActivities())
					writer.write("#. " + String.valueOf(activity).replace('\n', ' ') + "\n");
				if (entry.isFuzzy())
					writer.write("#, " + FUZZY + "\n");
				writer.write("msgctxt " + quote((String)mapEntry.getKey()) + "\n");
				writer.write("msgid " + quote(entry.getText()) + "\n");
				writer.write("msgstr " + quote(entry.getTranslation() != null ? entry.getTranslation() : "") + "\n");
			}
		}
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	@NotNull
	private static List<Entry> parse(@NotNull InputStream is) throws IOException
	{
		List<Entry> entries = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		// field holds the last keyword, which a bare "..." line continues; null means no
		// continuation is allowed.
		Entry entry = new Entry();
		String field = null;
		int lineNumber = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			lineNumber++;
			line = line.strip();
			if (line.isEmpty())
			{
				// A blank line ends continuation, so a bare string after it throws.
				field = null;
				continue;
			}
			if (line.startsWith("#"))
			{
				// Comments belong to the next entry, so one that follows keywords closes the
				// current entry.
				if (entry.id != null || entry.context != null)
				{
					entries.add(entry);
					entry = new Entry();
				}
				if (line.startsWith("#."))
					entry.activities.add(line.substring(2).strip());
				else if (line.startsWith("#,"))
				{
					for (String flag : line.substring(2).split(","))
						entry.flags.add(flag.strip());
				}
				field = null;
				continue;
			}
			if (line.startsWith("\""))
			{
				if (field == null)
					throw new IOException("Line " + lineNumber + ": string without keyword");
				append(entry, field, unquote(line, lineNumber));
				continue;
			}
			int space = line.indexOf(' ');
			if (space < 0)
				throw new IOException("Line " + lineNumber + ": missing string");
			field = line.substring(0, space);
			// Only a comment or a msgctxt line starts a new entry.
			if (field.equals("msgctxt") && (entry.id != null || entry.context != null))
			{
				entries.add(entry);
				entry = new Entry();
			}
			if (!field.equals("msgctxt") && !field.equals("msgid") && !field.equals("msgstr"))
				throw new IOException("Line " + lineNumber + ": unknown keyword '" + field + "'");
			append(entry, field, unquote(line.substring(space + 1).strip(), lineNumber));
		}
		// The final entry has no following line to close it.
		if (entry.id != null || entry.context != null)
			entries.add(entry);
		return entries;
	}

	private static void append(@NotNull Entry entry, @NotNull String field, @NotNull String text)
	{
		switch (field)
		{
			// Continuation strings are concatenated: msgid "Hello " followed by "world" gives
			// "Hello world".
			case "msgctxt" -> entry.context = entry.context == null ? text : entry.context + text;
			case "msgid" -> entry.id = entry.id == null ? text : entry.id + text;
			// parse passes only the three checked keywords, so this case handles msgstr.
			default -> entry.translation = entry.translation == null ? text : entry.translation + text;
		}
	}

	@NotNull
	private static String unquote(@NotNull String quoted, int lineNumber) throws IOException
	{
		// A lone quote fails the length check.
		if (quoted.length() < 2 || !quoted.startsWith("\"") || !quoted.endsWith("\""))
			throw new IOException("Line " + lineNumber + ": string not in quotes");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < quoted.length() - 1; i++)
		{
			char c = quoted.charAt(i);
			// \n and \t become control characters and any other escaped character stands for
			// itself, so \" and \\ give " and \; a backslash just before the closing quote is kept
			// as is.
			if (c == '\\' && i + 1 < quoted.length() - 1)
			{
				char next = quoted.charAt(++i);
				sb.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	@NotNull
	private static String quote(@NotNull String text)
	{
		// Escapes exactly the four characters that unquote resolves.
		StringBuilder sb = new StringBuilder("\"");
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\t' -> sb.append("\\t");
				default -> sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
