/*
 * Keeps an SWT button in step with an action: bind registers a new binding as a listener on the
 * action, the constructor copies the action's enabled state, selection and label or image to the
 * button once, and propertyChanged mirrors each later change by property name. In chooser style
 * with an SWT icon, the static showImage and showText settings decide whether the button shows the
 * image, the text or both; otherwise it gets text plus whatever image exists. The binding detaches
 * itself on the first notification after the button is disposed.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ActionButtonBinding implements PropertyListener
	{
	/*
	 *	Configuration
	 */

	private static final boolean showImage = Config.getBoolean("ui.chooserButton.showImage", true);
	/**
	 * Text is forced on whenever images are off, so a chooser button is never left with neither
	 * image nor label.
	 */
	private static final boolean showText = !showImage || Config.getBoolean("ui.chooserButton.showText", false);

	/*
	 *	State
	 */

	private final Button button;
	private final AbstractAction action;
	private final boolean chooserStyle;

	/*
	 *	Operations
	 */

	public static void bind(@NotNull final Button button, @NotNull final AbstractAction action, final boolean chooserStyle)
		{
		action.addListener(new ActionButtonBinding(button, action, chooserStyle));
		}

	private ActionButtonBinding(@NotNull final Button button, @NotNull final AbstractAction action, final boolean chooserStyle)
		{
		super();

		this.button = button;
		this.action = action;
		this.chooserStyle = chooserStyle;

		button.setEnabled(action.isEnabled());
		// Selection is copied only for selectable actions; a push button has no selection state to
		// show.
		if (action.isSelectable())
			button.setSelection(action.isSelected());

		updateImage();
		}

	@Override
	public void propertyChanged(@NotNull final String name)
		{
		// Checked first so no SWT call reaches a disposed widget; removing the listener stops
		// further notifications for this dead button.
		if (button.isDisposed())
			{
			action.removeListener(this);
			}
		else if (name.equals("Enabled"))
			{
			button.setEnabled(action.isEnabled());
			}
		else if (name.equals("Name") || name.equals("icon"))
			{
			updateImage();
			}
		else if (name.equals("Selected"))
			{
			button.setSelection(action.isSelected());
			}
		else if (name.equals("Selectable"))
			{
			// The button kind (push or state) is chosen from isSelectable when ActionControls
			// creates it, so a later switch cannot be reflected and fails loudly instead.
			throw new IllegalOptionException("The Selectable option must not be switched after having created components from the action!");
			}
		}

	private void updateImage()
		{
		final SizedImage image = action.getIcon();
		// Only SwtSizedImage icons can be put on a button; any other SizedImage, such as
		// QuadrantImage, yields null and takes the text branch below.
		final Image swtImage = image instanceof SwtSizedImage sizedImage? sizedImage.getSwtImage(): null;
		
		if (chooserStyle && swtImage != null)
			{
			if (showText)
				updateText();
			if (showImage)
				button.setImage(swtImage);
			}
		else
			{
			updateText();
			button.setImage(swtImage);
			}

		// An image-only chooser button shows no label, so the action's tooltip is the only text
		// left for the user.
		if (chooserStyle && swtImage != null && !showText)
			button.setToolTipText(action.getTooltip());
		}

	private void updateText()
		{
		final ButtonText text = new ButtonText();
		// The label is read back from the button's current text, and the hint is the normalized
		// action tooltip; both are combined by ButtonText and translated against the button's
		// parent before being set.
		text.setLabel(button.getText());
		text.setHint(PathMatcher.normalize(action.getTooltip()));

		String translated = text.build();
		translated = nortania.Translator.translate2(translated, WidgetType.button, button.getParent());
		button.setText(translated);
		}
	}
