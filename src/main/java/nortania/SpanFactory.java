/*
 * Maps each label to its latest Span: adding a label again replaces its span, and get returns null
 * for a label never added. The addSpan and getSpan methods only forward to add and get.
 */
package nortania;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The positions of named line anchors (labels) in one view sequence.	*/
public final class SpanFactory
{
	@NotNull
	final List<Label2> types;
	private final Map<Label2, Span> spans = new HashMap<>();

	@SuppressWarnings("unchecked")
	SpanFactory(@NotNull List<?> types)
	{
		// The cast checks no elements, so an element that is not a Label2 fails only when it is
		// read as one.
		this.types = (List<Label2>)types;
	}

	@NotNull
	Span add(@NotNull Label2 label, int index, int line, int offset)
	{
		final Span span = new Span(index, line, offset);
		spans.put(label, span);
		return span;
	}

	@NotNull
	Span addSpan(@NotNull Label2 label, int index, int line, int offset)
	{
		return add(label, index, line, offset);
	}

	@Nullable
	Span get(@NotNull Label2 label)
	{
		return spans.get(label);
	}

	@Nullable
	Span getSpan(@NotNull Label2 label)
	{
		return get(label);
	}
}
