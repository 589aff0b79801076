/*
 * Pretty-prints a json-simple value tree: the public write starts the private recursion at an
 * empty prefix and flushes once at the end. Maps and lists put each member on its own line,
 * indented by prefix plus indent, with commas between members and the closing bracket back at the
 * prefix. Empty containers stay inline as {} or [], and any other value goes through
 * JSONValue.toJSONString.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Writes json-simple values (maps, lists, strings, numbers, booleans) pretty-printed with the given indent.
*/
public final class JsonWriter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String indent;
	private final Writer writer;

	// Constructor -----------------------------------------------------------------------------------------------------
	public JsonWriter(@NotNull String indent, @NotNull Writer writer)
	{
		this.indent = indent;
		this.writer = writer;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void write(@Nullable Object value) throws IOException
	{
		write(value, "");
		writer.flush();
	}

	private void write(@Nullable Object value, @NotNull String prefix) throws IOException
	{
		if (value instanceof Map<?, ?> map)
		{
			if (map.isEmpty())
			{
				writer.write("{}");
				return;
			}
			writer.write("{\n");
			for (Iterator<? extends Map.Entry<?, ?>> it = map.entrySet().iterator(); it.hasNext();)
			{
				final Map.Entry<?, ?> entry = it.next();
				// Keys pass through String.valueOf before escaping, so a non-string key still
				// becomes a quoted name; its value follows after the colon on the same line.
				writer.write(prefix + indent + "\"" + JSONValue.escape(String.valueOf(entry.getKey())) + "\": ");
				write(entry.getValue(), prefix + indent);
				// With indent "  ", {"a":[1]} is written as the lines {, "a": [, 1, ], } at depths
				// 0, 1, 2, 1, 0; the last member gets no comma.
				writer.write(it.hasNext() ? ",\n" : "\n");
			}
			writer.write(prefix + "}");
		}
		else if (value instanceof List<?> list)
		{
			if (list.isEmpty())
			{
				writer.write("[]");
				return;
			}
			writer.write("[\n");
			for (Iterator<?> it = list.iterator(); it.hasNext();)
			{
				writer.write(prefix + indent);
				write(it.next(), prefix + indent);
				writer.write(it.hasNext() ? ",\n" : "\n");
			}
			writer.write(prefix + "]");
		}
		else
			writer.write(JSONValue.toJSONString(value));
	}
}
