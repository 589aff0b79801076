package com.miratra.q.core.prop;

import java.util.Properties;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Where the low-level options take their values from: a JVM system property (read-only) wins over an entry of
	{@code nortania.properties}, which wins over the default of the option.
*/
public final class PropertyValues
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static volatile Properties fileValues = new Properties();

	/**	Writes {@link #fileValues} back to the file; {@code null} while no file is loaded.	*/
	private static volatile @Nullable Consumer<Properties> writer;

	// Constructor -----------------------------------------------------------------------------------------------------
	private PropertyValues()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Sets the values of {@code nortania.properties} and how to write them back after a change.
	*/
	public static void setFileValues(@NotNull Properties values, @Nullable Consumer<Properties> writer)
	{
		fileValues = values;
		PropertyValues.writer = writer;
	}

	public static @NotNull Properties getFileValues()
	{
		return fileValues;
	}

	/**
		Returns the system property {@code key} or of one of the {@code alternates}, or {@code null}.
	*/
	public static @Nullable String getSystemValue(@NotNull String key, @NotNull String[] alternates)
	{
		String value = System.getProperty(key);
		for (int i = 0; value == null && i < alternates.length; i++)
			value = System.getProperty(alternates[i]);
		return value;
	}

	/**
		Returns the entry {@code key} or one of the {@code alternates} of {@code nortania.properties}, or {@code null}.
	*/
	public static @Nullable String getFileValue(@NotNull String key, @NotNull String[] alternates)
	{
		final Properties values = fileValues;
		String value = values.getProperty(key);
		for (int i = 0; value == null && i < alternates.length; i++)
			value = values.getProperty(alternates[i]);
		return value;
	}

	/**
		Stores {@code value} under {@code key} in {@code nortania.properties}, dropping the alternates; {@code null}
		removes the entry. The file is written at once.
	*/
	public static synchronized void setFileValue(@NotNull String key, @NotNull String[] alternates, @Nullable String value)
	{
		final Properties values = fileValues;
		for (final String alternate : alternates)
			values.remove(alternate);
		if (value == null)
			values.remove(key);
		else
			values.setProperty(key, value);
		final Consumer<Properties> target = writer;
		if (target != null)
			target.accept(values);
	}
}
