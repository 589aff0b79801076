package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The standard {@link EditorDecorator}s.
 */
public final class EditorDecorators
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**
	 * Adds no decoration: the text is created in the parent and laid out itself.
	 */
	public static final EditorDecorator IDENTITY = new EditorDecorator()
	{
		@Override
		@NotNull
		public Composite decorate(@NotNull Composite parent)
		{
			return parent;
		}

		@Override
		@NotNull
		public Control decorateControl(@NotNull Text text)
		{
			return text;
		}
	};

	// Constructor -----------------------------------------------------------------------------------------------------
	private EditorDecorators()
	{
	}
}
