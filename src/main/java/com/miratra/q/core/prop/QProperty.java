package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Base of the low-level options. An option is an empty subclass whose description sits in a {@code QPropDesc*}
	annotation on the class or on the type of its superclass.
*/
public abstract class QProperty
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Annotation descriptor;
	private final String key;
	private final String description;
	private final boolean needsRestart;
	private final boolean experimental;
	private final boolean deprecated;
	private final String[] alternates;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected QProperty(@NotNull Class<? extends Annotation> descriptorType)
	{
		descriptor = findDescriptor(getClass(), descriptorType);
		key = (String)member("key");
		description = (String)member("desc");
		needsRestart = (Boolean)member("needsRestart");
		experimental = (Boolean)member("experimental");
		deprecated = (Boolean)member("deprecated");
		alternates = (String[])member("alternates");
	}

	// Description -----------------------------------------------------------------------------------------------------
	public final @NotNull String getKey()
	{
		return key;
	}

	public final @NotNull String getDescription()
	{
		return description;
	}

	public final boolean isNeedsRestart()
	{
		return needsRestart;
	}

	public final boolean isExperimental()
	{
		return experimental;
	}

	public final boolean isDeprecated()
	{
		return deprecated;
	}

	public final @NotNull String[] getAlternates()
	{
		return alternates.clone();
	}

	/**
		The default value, as text.
	*/
	public abstract @NotNull String getDefaultText();

	// Value -----------------------------------------------------------------------------------------------------------
	/**
		Returns the value set as system property or in {@code nortania.properties}, or {@code null} if unset.
	*/
	public final @Nullable String getText()
	{
		final String value = PropertyValues.getSystemValue(key, alternates);
		return value != null ? value : PropertyValues.getFileValue(key, alternates);
	}

	/**
		Returns the effective value as text.
	*/
	public @NotNull String getValueText()
	{
		final String text = getText();
		return text != null ? text : getDefaultText();
	}

	/**
		Whether the value comes from a system property (a VM option), which cannot be changed here.
	*/
	public final boolean isReadOnly()
	{
		return PropertyValues.getSystemValue(key, alternates) != null;
	}

	/**
		Whether the value is set in {@code nortania.properties} or as system property.
	*/
	public final boolean isModified()
	{
		return getText() != null;
	}

	/**
		Stores {@code text} in {@code nortania.properties}; the default value or {@code null} removes the entry.
		Ignored while the value is read-only.
	*/
	protected final void setText(@Nullable String text)
	{
		if (isReadOnly())
			return;
		PropertyValues.setFileValue(key, alternates, text == null || text.equals(getDefaultText()) ? null : text);
	}

	protected final @NotNull Object member(@NotNull String name)
	{
		try
		{
			return descriptor.annotationType().getMethod(name).invoke(descriptor);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("No " + name + " in " + descriptor, e);
		}
	}

	@Override
	public String toString()
	{
		return key + "=" + getValueText();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		Finds the descriptor on the class or the annotated type of its superclass, going up the class hierarchy.
	*/
	private static @NotNull Annotation findDescriptor(@NotNull Class<?> type, @NotNull Class<? extends Annotation> descriptorType)
	{
		for (Class<?> c = type; c != null && c != QProperty.class; c = c.getSuperclass())
		{
			final Annotation own = c.getAnnotation(descriptorType);
			if (own != null)
				return own;
			final AnnotatedType superType = c.getAnnotatedSuperclass();
			final Annotation onSuper = superType != null ? superType.getAnnotation(descriptorType) : null;
			if (onSuper != null)
				return onSuper;
		}
		throw new IllegalStateException(type.getName() + " has no @" + descriptorType.getSimpleName());
	}
}
