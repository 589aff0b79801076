package nortania;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	The settings a file compare starts with.	*/
final class CompareOptions
{
	private CompareOptions()
	{
	}

	/**	Lines are compared exactly.	*/
	@NotNull
	static ComparisonConfig defaultMode()
	{
		return ComparisonConfig.None;
	}

	/**	The SWT style of the "identical files" question: Yes and No.	*/
	static int defaultFlags()
	{
		return org.eclipse.swt.SWT.YES | org.eclipse.swt.SWT.NO;
	}

	@NotNull
	static List<Path> forPaths(@NotNull Path left, @NotNull Path right)
	{
		return List.of(left, right);
	}

	/**	A two-way compare, not a merge.	*/
	static boolean getMergeMode()
	{
		return false;
	}
}
