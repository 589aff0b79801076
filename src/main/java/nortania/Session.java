/*
 * Bundles the progress sink and the comparison limits a diff runs with. SequenceDiffer takes the
 * limit for its bounded diff from here and reports its progress to the sink. DEFAULT reports
 * nowhere and uses the default limits.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The environment a diff is computed in: where progress goes and which limits apply.	*/
public final class Session
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public static final Session DEFAULT = new Session(ProgressSink.NONE, ComparisonLimits.DEFAULT);

	@NotNull
	private final ProgressSink progressSink;
	@NotNull
	private final ComparisonLimits limits;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Session(@NotNull ProgressSink progressSink, @NotNull ComparisonLimits limits)
	{
		this.progressSink = progressSink;
		this.limits = limits;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static boolean isSame(@Nullable Session a, @Nullable Session b)
	{
		// Session does not override equals, so this compares identity: it is true for the same
		// instance or for two nulls, and false for separately built sessions even when their parts
		// are equal.
		return Objects.equals(a, b);
	}

	@NotNull
	public ProgressSink getProgressSink()
	{
		return progressSink;
	}

	@NotNull
	public ComparisonLimits getLimits()
	{
		return limits;
	}
}
