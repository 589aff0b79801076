package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;

/**
	Opens the text settings of the compare panes: tab size and line numbers, applied as they are changed.
*/
final class TextSettingsAction extends AbstractAction
{
	private final TextViewSettings settings;
	private final DialogOwner owner;

	TextSettingsAction(@NotNull TextViewSettings settings, @NotNull DialogOwner owner)
	{
		super("Text Settings...");
		this.settings = settings;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		new TextSettingsPage(this::createPanel, BrowseMode.of(owner)).open(OptionHandler.NONE);
	}

	@NotNull
	private Control createPanel(@NotNull ButtonCallback callback, @NotNull Composite parent)
	{
		final Composite panel = ControlFactory.createPaintableComposite(parent);
		panel.setLayout(new GridLayout(2, false));
		callback.visit(ControlFactory.createTextLabel("&Tab size:", panel));
		final Spinner tabSize = new Spinner(panel, SWT.BORDER);
		tabSize.setValues(settings.getTabSize(), 1, 16, 0, 1, 4);
		tabSize.addListener(SWT.Modify, event -> settings.setTabSize(tabSize.getSelection()));
		callback.visit(tabSize);
		final Button lineNumbers = ControlFactory.createCheckBox("Show &line numbers", panel);
		lineNumbers.setSelection(settings.isShowLineNumbers());
		lineNumbers.addListener(SWT.Selection, event -> settings.setShowLineNumbers(lineNumbers.getSelection()));
		callback.visit(lineNumbers);
		return panel;
	}
}
