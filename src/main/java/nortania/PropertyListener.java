package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Listens to property changes of an {@link AbstractAction}; the key is one of its {@code PROPERTY_...} names.
*/
public interface PropertyListener
{
	void propertyChanged(@NotNull String key);
}
