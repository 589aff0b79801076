package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Rows of a comparison view: their kind, text (with separator), metadata and the unified line each shows.	*/
public abstract class AbstractLineMap implements SyncContent
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ContentType[] types;
	/**	Row to unified line, -1 for fold and metadata rows.	*/
	private final int[] positions;
	private final String[] texts;
	private final Object[] values;
	@NotNull
	final LineIndexer lineIndexer;

	// Constructor -----------------------------------------------------------------------------------------------------
	AbstractLineMap(ContentType[] types, int[] positions, String[] texts, Object[] values, @NotNull LineIndexer lineIndexer, boolean highlighted)
	{
		this.types = types;
		this.positions = positions;
		this.texts = texts;
		this.values = values;
		this.lineIndexer = lineIndexer;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the whole text of the rows.	*/
	@NotNull
	@Override
	public String getName()
	{
		return String.join("", texts);
	}

	@Override
	public int getLineCount()
	{
		return types.length;
	}

	@Override
	public ContentType getType(int line)
	{
		return types[line];
	}

	@Override
	public String getText(int line)
	{
		return texts[line];
	}

	@Nullable
	@Override
	public Object getData(int line)
	{
		return values[line];
	}

	@Nullable
	@Override
	public Annotation[] getAnnotations(int line)
	{
		return positions[line] < 0 ? null : lineIndexer.getAnnotations(positions[line], sideAt(line));
	}

	/**	Returns the changed span of a row of a modified block against its paired line, or null.	*/
	@Nullable
	@Override
	public List getSegments(int line)
	{
		return positions[line] < 0 ? null : lineIndexer.getSegments(positions[line], sideAt(line), line);
	}

	/**	Returns the side whose line the row shows.	*/
	@NotNull
	protected DiffSide sideAt(int line)
	{
		return leftLineAt(line) >= 0 ? DiffSide.LEFT : DiffSide.RIGHT;
	}

	public int leftLineAt(int line)
	{
		return positions[line] < 0 ? -1 : lineIndexer.getSideLine(positions[line], DiffSide.LEFT);
	}

	public int rightLineAt(int line)
	{
		return positions[line] < 0 ? -1 : lineIndexer.getSideLine(positions[line], DiffSide.RIGHT);
	}
}
