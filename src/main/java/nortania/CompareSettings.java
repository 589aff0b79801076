/*
 * Holds four boolean compare options and mirrors each one in an OptionsBackend store. The
 * constructor loads them with defaults: whitespace and case off, line-ending detection and
 * background evaluation on. Each setter updates its field and writes through to the store at once.
 * toConfig turns the current fields into a ComparisonConfig.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	The stored options of file compares: what lines ignore, line-ending detection, background evaluation.	*/
public final class CompareSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final OptionsBackend store;
	private boolean ignoreWhitespace;
	private boolean ignoreCase;
	private boolean detectLineEndings;
	private boolean evaluateInBackground;

	// Constructor -----------------------------------------------------------------------------------------------------
	public CompareSettings(@NotNull OptionsBackend store)
	{
		this.store = store;
		// A missing key gives the default passed here, so a fresh store starts with
		// detectLineEndings and evaluateInBackground true.
		ignoreWhitespace = store.getBoolean("ignoreWhitespace", false);
		ignoreCase = store.getBoolean("ignoreCase", false);
		detectLineEndings = store.getBoolean("detectLineEndings", true);
		evaluateInBackground = store.getBoolean("evaluateInBackground", true);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void copyFrom(@NotNull CompareSettings other)
	{
		// Using the setters rather than plain assignments means every copied value is also written
		// to this object's store.
		setIgnoreWhitespace(other.ignoreWhitespace);
		setIgnoreCase(other.ignoreCase);
		setDetectLineEndings(other.detectLineEndings);
		setEvaluateInBackground(other.evaluateInBackground);
	}

	/**	Returns how lines are compared under these settings.	*/
	@NotNull
	public ComparisonConfig toConfig()
	{
		// The third argument is the inverse of detectLineEndings, so the default (detection on)
		// passes false.
		return ComparisonConfig.of(ignoreWhitespace, ignoreCase, !detectLineEndings);
	}

	public boolean isIgnoreWhitespace()
	{
		return ignoreWhitespace;
	}

	public void setIgnoreWhitespace(boolean value)
	{
		ignoreWhitespace = value;
		// Writes on every call, even when the value is unchanged.
		store.setBoolean("ignoreWhitespace", value);
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	public void setIgnoreCase(boolean value)
	{
		ignoreCase = value;
		store.setBoolean("ignoreCase", value);
	}

	public boolean isDetectLineEndings()
	{
		return detectLineEndings;
	}

	public void setDetectLineEndings(boolean value)
	{
		detectLineEndings = value;
		store.setBoolean("detectLineEndings", value);
	}

	public boolean isEvaluateInBackground()
	{
		return evaluateInBackground;
	}

	public void setEvaluateInBackground(boolean value)
	{
		evaluateInBackground = value;
		store.setBoolean("evaluateInBackground", value);
	}
}
