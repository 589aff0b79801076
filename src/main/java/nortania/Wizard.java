package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog for several steps.
 */
public abstract class Wizard extends BaseDialog {

    private static final Logger LOG = LoggerFactory.getLogger("q.wizard");

    /**
     * The page list
     */
    private final PageList pages;
    private final MessageArea header;
    private final ButtonBar buttons;

    private PageHolder holder;

    /**
     * Constructs a new wizard.
     *
     * @param title   The wizard title.
     * @param browser the browser.
     */
    protected Wizard(int mode, @NotNull String title, @NotNull BrowseMode browser) {
        this(mode, title, null, browser);
    }

    /**
     * Constructs a new wizard.
     *
     * @param title   The wizard title.
     * @param painter the header painter or {@code null}.
     * @param browser the browser.
     */
    protected Wizard(int mode, @NotNull String title, @Nullable SizedPainter painter, @NotNull BrowseMode browser) {
        super(mode, title, browser);
        pages = new PageList();
        header = new MessageArea(null, null, painter, getShell());
        AbstractAction back = new BackAction(this);
        back.setText(UiStrings.backText());
        AbstractAction next = new NextAction(this);
        next.setText(UiStrings.nextText());
        OptionAction cancel = new OptionAction(this, UiStrings.cancelText(), -1);
        buttons = new ButtonBar(back, next, cancel);
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        createLayout(shell);
    }

    protected abstract void disposeShell();

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void requestFocus() {
        for (WizardPageBase page = pages.first(); page != null; page = pages.next(page)) {
            page.onEnter();
        }
        super.requestFocus();
    }

    @Override
    protected void focusFirstControl() {
        focusPage(pages.current(), buttons.getDefaultButton());
    }

    /**
     * Called when the wizard closes. The default implementation notifies all pages
     * that the wizard is closing.
     */
    @Override
    protected void onClosing(int code) {
        for (WizardPageBase page = pages.first(); page != null; page = pages.next(page)) {
            page.reset();
        }
        super.onClosing(code);
    }

    /**
     * Creates the dialog layout.
     *
     * @param parent the parent composite.
     * @return the main composite.
     */
    protected final Composite createLayout(Composite parent) {
        disposeShell();

        Composite comp = ControlFactory.createPaintableComposite(parent);

        holder = new PageHolder(comp);
        Layouts.apply(holder);
        pages.setHolder(holder);

        Control bar = buttons.createButtons(comp);
        Composite navigator = createPageNavigator(comp);
        Control msg = header.createControl(comp);
        activatePage(pages.first());

        FontSet fonts = FontSet.current();
        Margins m = fonts.marginsFor(comp);
        int p = DisplayUtil.unitSize(comp);

        GridBuilder grid = GridBuilder.of(comp);
        grid.reset();
        grid.fill();
        grid.startRow();

        grid.setMarginWidth(m.d);
        grid.setSpacing(m.a);
        grid.alignTop();

        grid.setSpacing(6 * p);

        grid.nextRow();

        grid.setSpacing(fonts.lineHeight() * p);
        grid.nextColumn();

        grid.setSpacing(m.c);

        grid.add(navigator, 0, 0, 4, 1);
        grid.add(msg, 0, 1, 2, 3);
        grid.add(holder, 3, 2);
        grid.add(bar, 5, 2);

        return comp;
    }

    /**
     * Returns the button bar.
     *
     * @return the associated ButtonBar.
     */
    @NotNull
    public final ButtonBar getButtonBar() {
        return buttons;
    }

    /**
     * Returns the current page.
     *
     * @return the current page.
     */
    @NotNull
    public final WizardPageBase getCurrentPage() {
        WizardPageBase current = pages.current();
        if (current == null) {
            throwNotNull(6);
        }
        return current;
    }

    /**
     * Changes the wizard page title.
     *
     * @param title   the new page title or {@code null}.
     */
    public void setTitle2(@Nullable String title) {
        header.setTitle(title);
    }

    protected final void addPage(@NotNull WizardPageBase page) {
        pages.add(page);
    }

    public final boolean containsPage(WizardPageBase page) {
        return pages.contains(page);
    }

    /**
     * Goes to the given page and updates the current page.
     *
     * @param page the page to show.
     */
    protected final void showPage(WizardPageBase page) {
        activatePage(page);
        focusPage(page, buttons.getDefaultButton());
    }

    /**
     * Shows the given content and sets the dialog header.
     *
     * @param content the header content.
     * @param title   the header title.
     * @param desc    the description or {@code null}.
     */
    public final void setHeader(@NotNull Control content, @NotNull String title, String desc) {
        if (content == null) {
            throwNotNull(8);
        }
        if (title == null) {
            throwNotNull(9);
        }
        holder.show(content);
        header.setHeading(title);
        header.setDescription(desc);
    }

    /**
     * Closes the dialog with an ok result.
     */
    public final void showDialog() {
        onBeforeFinish();
        close(2);
    }

    /**
     * Called before the dialog is closed with an ok result. The default
     * implementation does nothing.
     */
    protected void onBeforeFinish() {
    }

    /**
     * Goes to the next page if it exists, otherwise logs a warning.
     */
    public void next() {
        UiThread.flush();
        WizardPageBase next = getNextPage();
        if (next != null) {
            showPage(next);
        } else {
            LOG.warn("There is no next page. Current page: " + getCurrentPage().getTitle());
        }
    }

    /**
     * Returns the registered page content for the given page.
     *
     * @param page the wizard page.
     * @return the page content control.
     */
    @NotNull
    public Control getPageControl(@NotNull WizardPageBase page) {
        if (page == null) {
            throwNotNull(10);
        }
        Control control = pages.controlOf(page);
        if (control == null) {
            throwNotNull(11);
        }
        return control;
    }

    /**
     * Removes the given page from the wizard.
     *
     * @param page the page to remove.
     */
    final void removePage(@NotNull WizardPageBase page) {
        if (page == null) {
            throwNotNull(12);
        }
        pages.remove(page);
    }

    /**
     * Displays a message in the page header.
     *
     * @param message    the message.
     * @param nextReady  {@code true} if the next page can be viewed.
     */
    void showMessage(@Nullable String message, boolean nextReady) {
        LOG.debug("message (" + nextReady + ", " + toString() + "): " + message);
        header.setMessage(message);
        buttons.setNextAllowed(nextReady);
    }

    /**
     * Goes back to the previous page.
     */
    public void back() {
        showPage(getPrevPage());
    }

    /**
     * Returns the next page.
     *
     * @return the next page or {@code null} if this page is the last page.
     */
    @Nullable
    private WizardPageBase getNextPage() {
        return pages.next(pages.current());
    }

    /**
     * Returns the previous page.
     *
     * @return the previous page or {@code null} if this page is the first page.
     */
    @Nullable
    private WizardPageBase getPrevPage() {
        return pages.previous(pages.current());
    }

    private void activatePage(@NotNull WizardPageBase page) {
        if (page == null) {
            throwNotNull(15);
        }
        LOG.debug("Showing page: " + page.getTitle());
        pages.current().onDeactivate();
        page.enablePageControls();
        setHeader(getPageControl(page), page.getTitle(), page.getDescription());
        pages.setCurrent(page);
        page.onActivate();
        updateButtons(page);
    }

    private void updateButtons(@NotNull WizardPageBase page) {
        if (page == null) {
            throwNotNull(16);
        }
        buttons.setNextEnabled(pages.previous(page) != null);
        buttons.setFinishMode(hasNextPage());
    }

    private boolean hasNextPage() {
        return pages.next(pages.current()) != null;
    }

    private void commitPage() {
        getCurrentPage().commit();
    }

    private void discardPage() {
        getCurrentPage().discard();
    }

    private void focusPage(@NotNull WizardPageBase page, @Nullable Button button) {
        if (page == null) {
            throwNotNull(17);
        }
        if (button != null) {
            setDefaultButton(button);
        }
        Control control = page.getFocusControl();
        if (control == null) {
            control = DisplayUtil.findFocusable(getPageControl(page));
        }
        if (control == null) {
            control = button;
        }
        if (control != null) {
            control.setFocus();
        }
    }

    private Composite createPageNavigator(Composite parent) {
        Composite comp = ControlFactory.createPaintableComposite(parent);
        Color color = comp.getDisplay().getSystemColor(25);
        ColorRegistry2.register("wizard", comp);
        comp.setBackground(color);

        comp.addListener(9, event -> {
            Point r = comp.getSize();
            Color borderColor = ColorRegistry2.lookup("wizard.border", event.display);
            if (borderColor != null) {
                event.gc.setBackground(borderColor);
            }
            event.gc.fillRectangle(0, r.y - 2, r.x - 2, 1);
            event.gc.fillRectangle(r.x - 2, 0, 1, r.y - 1);
        });

        Margins m = FontSet.current().marginsFor(comp);

        GridBuilder grid = GridBuilder.of(comp);
        grid.setMarginWidth(m.b);
        grid.reset();
        grid.fill();
        grid.setSpacing(m.a);
        grid.nextColumn();
        grid.endRow();
        grid.add(new PageNavigator(color, pages, comp), 1, 1);

        return comp;
    }

    private static void throwNotNull(int index) {
        boolean result = index == 5 || index == 6 || index == 11 || index == 14;
        String format;
        if (result) {
            format = "@NotNull method must not return null";
        } else {
            format = "Argument %s for @NotNull parameter must not be null";
        }
        Object[] args = new Object[result ? 0 : 1];
        switch (index) {
            case 1:
                args[0] = "2";
                break;
            case 3:
                args[0] = "3";
                break;
            case 4:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
                args[0] = "0";
                break;
            case 5:
            case 6:
            case 11:
            case 14:
                break;
            default:
                args[0] = "1";
                break;
        }
        String formatted = String.format(format, args);
        RuntimeException ex;
        if (result) {
            ex = new IllegalStateException(formatted);
        } else {
            ex = new IllegalArgumentException(formatted);
        }
        throw ex;
    }

}
