package nortania;

import java.util.Collection;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	One side of a connector between two panes: its nodes and line index, its text and how it may be changed.	*/
public interface ConnectorSide
{
	@NotNull
	LineIndex getLineIndex();

	default LineIndex lineIndex()
	{
		return getLineIndex();
	}

	boolean hasChanges();

	@NotNull
	Info getDiffInfo();

	@NotNull
	Collection<ConnectorItem> getItems();

	boolean isActive();

	boolean isAvailable();

	boolean isWritable();

	boolean isTextEditable();

	@NotNull
	View view();

	/**	Returns the first and last node covering lines start..end, or null.	*/
	@Nullable
	Pair2 pairAt(int startLine, int endLine);

	@Nullable
	DiffNode nodeAt(int line);

	int offsetOfLine(int line);

	int lineCount();

	String textRange(int start, int length);

	void replace(int start, int length, String text);

	@NotNull
	StyledText document();

	/**	Changes on every edit, so that prepared changes can tell that the text moved on.	*/
	long modificationStamp();

	/**	What the side shows: the kind of its change and its title.	*/
	interface Info
	{
		ChangeKind getKind();

		String getTitle();
	}

	/**	The text view of the side.	*/
	interface View
	{
		Point getSelection();

		int lineOf(int offset);

		int lineStart(int line);

		void select(int start, int end);

		String selectedText();

		ChangeKind changeKind();
	}
}
