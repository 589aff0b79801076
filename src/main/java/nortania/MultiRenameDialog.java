package nortania;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Renames several files: replaces a text in their names; the pair is remembered for next time.	*/
public final class MultiRenameDialog extends MergeDialogBase
{
	@NotNull
	private final Set<ArchiveEntry2> entries;
	@NotNull
	private final Path root;
	@NotNull
	private final PairList history;
	@Nullable
	private FilePair pair;
	private TextField searchField;
	private TextField replaceField;

	public MultiRenameDialog(@NotNull Set<ArchiveEntry2> entries, @NotNull Path root, @Nullable FilePair last,
		@NotNull PairList history, @NotNull DialogOwner owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "fmMultiRename", "Rename",
			"Replace a text in the names of " + entries.size() + (entries.stream().allMatch(ArchiveEntry2::isDirectory) ? " directories."
				: entries.stream().anyMatch(ArchiveEntry2::isDirectory) ? " entries." : " files."), owner);	// folders are no files, as Delete to Trash says
		this.entries = entries;
		this.root = root;
		this.history = history;
		this.pair = last != null ? last : history.getPairs().isEmpty() ? null : history.getPairs().getLast();	// addPair appends: the last one is the latest
		setOkLabel("Rename");
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite parent)
	{
		Composite panel = new Composite(parent, SWT.NONE);
		searchField = new TextField("Search", false, panel);
		replaceField = new TextField("Replace with", false, panel);
		searchField.setTrimChars("");	// a space is a text of the names too: ' ' searched nothing, and '_' replaced with ' ' was removed
		replaceField.setTrimChars("");
		searchField.setText(pair != null ? pair.getFrom() : "");
		replaceField.setText(pair != null ? pair.getTo() : "");
		getValidator().registerCheckingEditor(searchField, editor ->
		{
			if (TextUtil.orEmpty(searchField.getText()).isEmpty())
				throw new MergeValidationException();
		});
		getValidator().registerCheckingEditor(replaceField, editor ->
		{
			if (TextUtil.orEmpty(replaceField.getText()).contains(java.io.File.separator))	// renames, as a single Rename, stay in the folder
				throw new MergeValidationException();
		});
		GroupLayouter.of(panel).add(searchField).add(replaceField);
		return panel;
	}

	@Override
	protected void saveValue()
	{
		pair = new FilePair(TextUtil.orEmpty(searchField.getText()), TextUtil.orEmpty(replaceField.getText()));
		history.addPair(pair);
	}

	/**	The confirmed search/replace pair.	*/
	@Nullable
	public FilePair getPair()
	{
		return pair;
	}

	/**	Old path -> new path of every entry whose name changes.	*/
	@NotNull
	public Map<Path, Path> getRenames()
	{
		Map<Path, Path> renames = new LinkedHashMap<>();
		if (pair == null || pair.getFrom().isEmpty())
			return renames;
		for (ArchiveEntry2 entry : entries)
		{
			String name = entry.getName().replace(pair.getFrom(), pair.getTo());
			if (!name.isEmpty() && !name.equals(entry.getName()))
				renames.put(entry.file != null ? entry.file : root.resolve(entry.getName()), root.resolve(name));	// the listed file: a name not valid in the system's encoding can't find it
		}
		Map<Path, Path> ordered = new LinkedHashMap<>();	// a name another of the files still has is taken after that file's rename (aa -> aaaa before a -> aa)
		for (int size = -1; size < ordered.size(); )
		{
			size = ordered.size();
			renames.forEach((from, to) ->
			{
				if (!renames.containsKey(to) || ordered.containsKey(to))
					ordered.putIfAbsent(from, to);
			});
		}
		ordered.putAll(renames);
		return ordered;
	}
}
