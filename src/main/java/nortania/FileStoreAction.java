package nortania;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.SessionContext;

/**
	Shows or hides the line numbers of the compare panes (the Text Editors preference); the window it is chosen in follows at once.
*/
final class FileStoreAction extends AbstractAction
{
	private final SessionContext session;
	private final BooleanSetting lineNumbers;
	private final DialogOwner owner;

	FileStoreAction(@NotNull SessionContext session, @NotNull TextViewSettings settings, @NotNull DialogOwner owner)
	{
		super("Show Line Numbers");
		this.session = session;
		lineNumbers = session.getFrameSettings().getEditorSettings().getLineNumbersSetting();
		this.owner = owner;
		setCheckable(true);
		setSelected(lineNumbers.getValue());
	}

	@Override
	protected void refresh()
	{
		super.refresh();
		setSelected(lineNumbers.getValue()); // also after the Text Editors page changed it
	}

	@Override
	protected void perform()
	{
		lineNumbers.setValue(!lineNumbers.getValue());
		setSelected(lineNumbers.getValue());
		if (owner.getShell() != null && owner.getShell().getData(TextSettingsTarget.class.getName()) instanceof TextSettingsTarget target)
			target.setShowLineNumbers(lineNumbers.getValue());
		session.notifyPreferencesChanged();
	}
}
