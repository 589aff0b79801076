package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The owner of the dialogs a view opens: a {@link DialogOwner} under the name the file manager and the preferences
 * pass around.
 */
public interface BrowseMode
	extends DialogOwner
{
	/**
	 * Returns the owner as a browse mode, wrapping it when needed.
	 */
	@NotNull
	static BrowseMode of(@NotNull DialogOwner owner)
	{
		if (owner instanceof BrowseMode mode)
			return mode;
		return new BrowseMode()
		{
			@Override
			@Nullable
			public Shell getShell()
			{
				return owner.getShell();
			}

			@Override
			public boolean usesGlobalFallback()
			{
				return owner.usesGlobalFallback();
			}

			@Override
			public boolean canOpen(@NotNull BaseDialog dialog)
			{
				return owner.canOpen(dialog);
			}

			@Override
			public void onDialogDisposed(@NotNull BaseDialog dialog)
			{
				owner.onDialogDisposed(dialog);
			}
		};
	}
}
