package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Opens a new, empty file compare window in which the two files are chosen.
*/
final class NewFileCompareAction extends AbstractAction
{
	private final NortaNiaApp app;

	NewFileCompareAction(@Nullable ItemSource2 source, @NotNull NortaNiaApp app, @NotNull DialogOwner owner)
	{
		super("New File Compare...");
		this.app = app;
	}

	@Override
	protected void execute()
	{
		FileCompareWindow.open(app, null, FileEncoding.defaultEncoding(), null, FileEncoding.defaultEncoding(), null, () -> {});
	}
}
