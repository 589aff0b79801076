package nortania;

import org.jetbrains.annotations.NotNull;

/** An item a {@link StyleProvider} styles: it has a label. */
public interface StyleItem
{
	@NotNull
	String getLabel();
}
