package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * The {@link ControlVisitor} pages are configured with: it collects the labelled controls of a page (buttons, check
 * boxes, field labels) and, when the page is complete, gives each one a mnemonic that no other control of the page
 * uses. Controls whose text already has a mnemonic ({@code &}) keep it.
 */
public class ButtonCallback
	implements ControlVisitor
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<Control> controls = new ArrayList<>();
	private boolean finished;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ButtonCallback()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static ButtonCallback create()
	{
		return new ButtonCallback();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Adds a control of the page.
	 */
	@Override
	public void visit(@NotNull Control control)
	{
		Check.isTrue(!finished);
		if (!controls.contains(control))
			controls.add(control);
	}

	/**
	 * Completes the page: assigns the mnemonics.
	 */
	@Override
	public void finish()
	{
		if (finished)
			return;
		finished = true;

		final Set<Character> used = new HashSet<>();
		final Menu bar = controls.isEmpty() ? null : controls.get(0).getShell().getMenuBar();
		for (MenuItem item : bar != null ? bar.getItems() : new MenuItem[0])	// Alt+F and the like open the window's menus
			if (mnemonicIndex(item.getText())>=0)
				used.add(Character.toLowerCase(item.getText().charAt(mnemonicIndex(item.getText()))));
		for (Control control : controls)
		{
			final int index = mnemonicIndex(textOf(control));
			if (index>=0)
				used.add(Character.toLowerCase(textOf(control).charAt(index)));
		}
		for (Control control : controls)
		{
			final String text = textOf(control);
			if (text.isEmpty() || mnemonicIndex(text)>=0)
				continue;
			for (int i=0; i<text.length(); i++)
			{
				final char c = Character.toLowerCase(text.charAt(i));
				if (Character.isLetterOrDigit(c) && used.add(c))
				{
					setText(control, text.substring(0, i)+'&'+text.substring(i));
					break;
				}
			}
		}
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
	 * The index of the mnemonic character (after a single {@code &}), or -1.
	 */
	private static int mnemonicIndex(@NotNull String text)
	{
		for (int i=0; i<text.length()-1; i++)
		{
			if (text.charAt(i)!='&')
				continue;
			if (text.charAt(i+1)!='&')
				return i+1;
			i++; // "&&" is a literal ampersand
		}
		return -1;
	}

	@NotNull
	private static String textOf(@NotNull Control control)
	{
		if (control instanceof Button button)
			return button.getText();
		if (control instanceof Label label)
			return label.getText();
		return "";
	}

	private static void setText(@NotNull Control control, @NotNull String text)
	{
		if (control instanceof Button button)
			button.setText(text);
		else if (control instanceof Label label)
			label.setText(text);
	}
}
