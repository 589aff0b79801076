package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Whether a compared document has unsaved changes; tells a listener when that changes.	*/
public final class DocumentState
{
	private boolean modified;
	@Nullable
	private ChangeListener2 changeListener;

	public DocumentState()
	{
	}

	/**	Tracks the edits of a text widget: any change marks the document modified.	*/
	public DocumentState(@NotNull StyledText viewer)
	{
		viewer.addModifyListener(e -> setModified(true));
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		if (this.modified == modified)
			return;
		this.modified = modified;
		if (changeListener != null)
			changeListener.notifyChanged();
	}

	/**	The document was (re)loaded: nothing to save.	*/
	public void markClean()
	{
		setModified(false);
	}

	/**	The document was written.	*/
	public void markSaved()
	{
		setModified(false);
	}

	public void setChangeListener(@Nullable ChangeListener2 changeListener)
	{
		this.changeListener = changeListener;
	}
}
