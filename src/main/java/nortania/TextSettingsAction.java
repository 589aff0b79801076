package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Opens the text settings of the compare panes (tab size and whitespace), applied as they are changed; disabled in
	windows without compare panes.
*/
final class TextSettingsAction extends AbstractAction
{
	private final DialogOwner owner;

	TextSettingsAction(@NotNull TextViewSettings settings, @NotNull DialogOwner owner)
	{
		super("Text Settings...");
		this.owner = owner;
	}

	@Override
	protected boolean computeEnabled()
	{
		return getTarget() != null;
	}

	@Override
	protected void execute()
	{
		getTarget().createTextSettingsAction(owner).run();
	}

	@Nullable
	private CompareSession getTarget()
	{
		final Shell shell = owner.getShell();
		return shell != null ? (CompareSession)shell.getData(TextSettingsTarget.class.getName()) : null;
	}
}
