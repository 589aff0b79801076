package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	"Pack...": asks for the archive file and type ({@link PackPage}) and packs the pane's selection into it.	*/
final class PackAction extends AbstractAction
{
	@NotNull
	private final FileManagerWindow window;
	@NotNull
	private final FilePane pane;

	PackAction(@NotNull FileManagerWindow window, @NotNull FilePane pane)
	{
		this.window = window;
		this.pane = pane;
	}

	@Override
	protected void perform()
	{
		SyncItem item = pane.getContext();
		LocalFile local = item.getLocalFile();
		if (local == null || item.getCount() == 0)
			return;
		Set<Path> paths = local.expand(item.getSelection());
		if (paths.isEmpty())
			return;
		Path first = paths.iterator().next();
		String name = (paths.size() == 1 || local.getPath().getFileName() == null ? first : local.getPath()).getFileName() + ArchiveFormat.zip.extension;	// the root folder has no name
		TaskRunner runner = window.runner;
		PackPage page = new PackPage(name, local.getPath(), window.otherPath(pane), paths, runner.getOwner());
		page.execute(option ->
		{
			if (option != MergeDialogBase.OK)
				return;
			Path output = page.getOutputPath();
			ArchiveFormat format = page.getFormat();
			FileOperations fileOps = window.settings.getContext().getFileOperations();
			ErrorHandler errors = runner.createErrorHandler("Pack", pane);
			runner.submit("Pack", pane, (progress, cancel) ->
			{
				FileSet files = FileSet.scan(paths, cancel, true, true);
				try
				{
					ArchiveWriter writer = files == null ? null : ArchiveSupport.createWriter(format, files, progress, errors);
					if (writer != null && (!writer.writeArchive(output, fileOps, cancel) || writer.writeFailure != null))
					{
						output.toFile().delete();	// stopped or failed: no half-written archive stays
						if (writer.writeFailure != null)
							errors.onArchiveFailed(output, writer.writeFailure);
					}
				}
				catch (Exception ex)	// FileOperations throws its IOException unchecked, e.g. for an existing file
				{
					if (!(ex instanceof IOException io))
						throw ex;
					if (!(io instanceof java.nio.file.FileAlreadyExistsException))
						output.toFile().delete();	// e.g. a full disk at the archive's header
					errors.onArchiveFailed(output, io);
				}
				return result ->
				{
					window.getPane(false).reload();
					window.getPane(true).reload();
				};
			});
		});
	}
}
