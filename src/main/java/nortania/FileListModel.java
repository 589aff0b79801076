package nortania;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**	What a {@link FileTableView} shows and how: columns, colours, the "differs from the other pane" test.	*/
public final class FileListModel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final List<TableColumn> columns = new ArrayList<>();
	@NotNull
	public final ColorTheme theme;
	@NotNull
	public final ListenerList listeners;
	@NotNull
	public DateFormat timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	/**	Whether rows differ from the other pane (only asked for compared rows).	*/
	@NotNull
	public Predicate<ArchiveEntry2> differentFilter = entry -> !entry.isIdentical();
	public boolean readOnly;
	public boolean showDividers;
	/**	Set on each paint: a colour between background and foreground.	*/
	public Color gradient;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileListModel(@NotNull ColorScheme2 colors, @NotNull ListenerList listeners)
	{
		this.theme = new ColorTheme(colors);
		this.listeners = listeners;
	}
}
