/*
 * Shows a message dialog whose buttons are assembled in createButtons from the yes and no labels
 * given at construction plus buttons added later, each closing with its option number. The chosen
 * option goes to the current IntConsumer callback; addListener and setCallback replace that
 * callback rather than add one, and setCallback also shows the dialog. A listener on the shell
 * lets a title-bar close through only while the dialog is closable.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A message dialog with a yes (option 8) and a no button (4) and Cancel (-1), or with the buttons added (the first
	closes with OK = 2, the next with 3...; OK alone if none are added). Shown by {@link #show}, {@link #open} or
	{@link #setCallback}, which learns the option.
*/
public class MessageDialog extends BaseMessageDialog
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final String yesLabel;
	@Nullable
	private final String noLabel;
	private final List<DialogButton> buttons = new ArrayList<>();
	/**
	 * A no-op until a listener is set.
	 */
	private IntConsumer callback = option -> {};
	private boolean closable = true;

	// Constructor -----------------------------------------------------------------------------------------------------
	public MessageDialog(@Nullable String id, @Nullable String title, @Nullable String heading, @Nullable String details,
			@NotNull String yesLabel, @NotNull String noLabel, boolean modal, @NotNull DialogOwner owner)
	{
		this(QUESTION, id, title, heading, details, yesLabel, noLabel, modal, owner);
	}

	protected MessageDialog(int icon, @Nullable String id, @Nullable String title, @Nullable String heading, @Nullable String details,
			@Nullable String yesLabel, @Nullable String noLabel, boolean modal, @NotNull DialogOwner owner)
	{
		super(icon, id, title, heading, details, modal, owner);
		this.yesLabel = yesLabel;
		this.noLabel = noLabel;
		// Vetoes the shell's Close event once setOptions has made the dialog non-closable.
		getShell().addListener(SWT.Close, event -> event.doit = closable);
	}

	@NotNull
	public static MessageDialog createError(@Nullable String id, @Nullable String title, @Nullable String heading,
			@Nullable String details, boolean modal, @NotNull DialogOwner owner, @NotNull DialogButton... buttons)
	{
		final MessageDialog dialog = new MessageDialog(ERROR, id, title, heading, details, null, null, modal, owner);
		dialog.buttons.addAll(List.of(buttons));
		return dialog;
	}

	@NotNull
	public static MessageDialog createMessage(@Nullable String id, @Nullable String title, @Nullable String heading,
			@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		return new MessageDialog(WARNING, id, title, heading, details, null, null, modal, owner);
	}

	@NotNull
	public static MessageDialog createInfo(@Nullable String id, @Nullable String title, @Nullable String heading,
			@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		return new MessageDialog(INFO, id, title, heading, details, null, null, modal, owner);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void addButton(@NotNull String label)
	{
		// The option follows the count of buttons added so far: the first gets 2, the second 3.
		buttons.add(new DialogButton(label, 2 + buttons.size()));
	}

	/**	Adds a button of a dialog action, unless one closes with its option already.	*/
	public void addButton(@NotNull ButtonAction action, @NotNull DialogChoice choice)
	{
		// Label and option come from the action; createButtons leaves out a button whose option is
		// already in its list.
		buttons.add(new DialogButton(action.label(), action.option()));
	}

	public void setOptions(@NotNull DialogFlags flags, @NotNull DialogPlacement placement)
	{
		closable = flags.closable();
	}

	public void setParent(@NotNull Shell parent)
	{
		setAnchor(parent);
	}

	/**	Builds the dialog; it is built when created already.	*/
	public void create()
	{
	}

	public void addListener(@NotNull IntConsumer listener)
	{
		callback = listener;
	}

	public void show()
	{
		open((OptionHandler)option -> callback.accept(option));
	}

	public void open(@NotNull IntConsumer listener)
	{
		setCallback(listener);
	}

	public void setCallback(@NotNull IntConsumer listener)
	{
		callback = listener;
		show();
	}

	public void setCallback(@NotNull OptionHandler handler)
	{
		setCallback((IntConsumer)handler::handleOption);
	}

	@Nullable
	@Override
	protected Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback)
	{
		final List<DialogButton> all = new ArrayList<>();
		// Yes (8), no (4) and Cancel (-1) come first, and Cancel appears only together with a yes
		// label.
		if (yesLabel != null)
			all.add(new DialogButton(yesLabel, 8));
		if (noLabel != null)
			all.add(new DialogButton(noLabel, 4));
		if (yesLabel != null)
			all.add(new DialogButton(UiStrings.cancelText(), -1));
		for (DialogButton button : buttons)
			if (all.stream().noneMatch(other -> other.option() == button.option()))
				all.add(button);
		// With no labels and nothing added, a lone OK closes with option 2.
		if (all.isEmpty())
			all.add(new DialogButton("OK", 2));
		Button first = null;
		for (DialogButton button : all)
		{
			// Negative options make cancel buttons, option 4 the other kind, and every other
			// option an affirmation: yes, OK and the added ones.
			final ButtonKind kind = button.option() < 0 ? ButtonKind.CANCEL : button.option() == 4 ? ButtonKind.OTHER : ButtonKind.AFFIRMATION;
			final Button created = addButton(button.label(), button.option(), kind, area, callback);
			first = first != null ? first : created;
		}
		// The first button created: yes when there is a yes label, otherwise the first one that
		// remains.
		return first;
	}
}
