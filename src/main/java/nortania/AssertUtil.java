package nortania;

/**
	Assertions of program invariants; a failed one throws {@link IllegalStateException}.
*/
public final class AssertUtil
{
	private AssertUtil()
	{
	}

	public static void check(boolean condition)
	{
		if (!condition)
			throw new IllegalStateException("Assertion failed");
	}

	public static void requireTrue(boolean condition)
	{
		check(condition);
	}
}
