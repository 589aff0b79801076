package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page implementation with a tree of cards.
 */
public abstract class TreePage extends BasePage {

    /**
     * The registered cards
     */
    final List cards = new ArrayList();

    private final ControlFactory2 controls = ControlFactory2.create();

    private final SettingsStore2 settings;

    /**
     * The tree control with the cards
     */
    Tree tree;

    private PageHolder holder;
    private Label pageTitle;
    private TreeCard initialCard;


    /**
     * Creates a new tree page.
     *
     * @param page     the page title.
     * @param settings the store of persistent settings.
     * @param browser  the options browser.
     */
    protected TreePage(int style, @NotNull String page, @NotNull SettingsStore2 settings,
            @NotNull BrowseMode browser) {

        super(style, page, browser);
        this.settings = settings;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite comp = ControlFactory.createPaintableComposite(parent);

        Control search = controls.createSearch("Search", comp);
        controls.clearSearch();
        tree = new Tree(comp, 0x10804);
        UiThread.getTheme().apply(tree);
        holder = new PageHolder(comp);
        createContent(holder);
        LayoutUtil.configure(tree);

        // 40 = erase item, 13 = selection
        Listener listener = event -> {
            if (event.type == 40) {
                DisplayUtil.prepare(event);
                DisplayUtil.adjust(event);
                if (Platform2.isMac()) {
                    event.detail &= 16;
                }
            } else if (event.type == 13) {
                TreeItem selection = getSelectedItem();
                if (selection != null) {
                    selectCard(getCard(selection));
                }
            }
        };

        tree.addListener(13, listener);
        if (ColorRegistry2.find(DisplayUtil.filter(true), tree) != null) {
            if (!Platform2.isGtk()) {
                tree.addListener(40, listener);
            }
        }

        pageTitle = ControlFactory.createTextLabel("Page title", comp);
        pageTitle.setFont(UiThread.getTheme().getTitleFont());
        if (initialCard != null) {
            selectCard(initialCard);
            initialCard = null;
        }

        GridBuilder b = new GridBuilder(comp);
        b.startRow();
        b.add(search, b.nextColumn(), 0);
        b.endRow();
        b.add(tree, b.nextRow(), 0);
        b.setGrowingRow(2); // the tree fills the height and scrolls in a small dialog

        GridBuilder grid = GridBuilder.of(comp);
        grid.reset();
        grid.fill();
        grid.startRow();
        grid.nextColumn();

        grid.setSpacing(6);
        grid.nextRow();

        grid.add(b, 0, 0, 3, 1);
        grid.add(pageTitle, 0, 2);
        grid.add(holder, 2, 2);
        grid.setGrowingRow(2);
        grid.setColumnWidth(0, 0); // the tree keeps its width, the page takes the rest
        grid.setGrowingColumn(2);

        UiScheduler.schedule(new FocusAction(this, search), ChangeLocation.of(Priority.NORMAL, 70), parent.getShell());

        SearchHandler h = new SearchHandler(this, parent.getDisplay());
        controls.addSearchListener((Runnable) () -> h.accept(controls.getSearchText()));

        return comp;
    }

    @Override
    protected void focusTree() {
        Control control;
        if (Platform2.isWindows()) {
            control = tree;
        } else {
            control = (Control) Check.notNull(holder.getControl());
        }
        DisplayUtil.focus(control);
    }

    @Override
    protected void onLeave(int code) {
        TreeItem selection = getSelectedItem();
        if (selection != null) {
            settings.save(selection.getText());
        }
        super.onLeave(code);
    }

    /**
     * Adds a new page.
     *
     * @param src     the source of the card content.
     * @param parent  the parent card or {@code null}.
     * @param parent2 the composite the card content is created in.
     * @return the created card description.
     */
    @NotNull
    protected final TreeCard addPage(@NotNull PageSource src, @Nullable TreeCard parent, @NotNull Composite parent2) {
        TreeCard card;
        card = createCard(() -> {
            Control control = src.createControl(parent2);
            ButtonCallback cb = ButtonCallback.create();
            src.configure(cb);
            cb.finish();
            return control;
        }, src.getName(), parent);

        card.source = src;
        return card;
    }

    /**
     * Called when a card with a content source is selected.
     *
     * @param source the content source.
     */
    protected void onPageAdded(@NotNull PageSource source) {
    }

    /**
     * The default implementation returns {@code false}.
     */
    protected boolean canLeave(@NotNull String title, @NotNull String title2) {
        return false;
    }

    /**
     * Creates a new card description. The card control is not created immediately,
     * but on demand.
     *
     * @param creator the control creator.
     * @param title   the title.
     * @param parent  the parent card or {@code null}.
     * @return the newly created card.
     */
    @NotNull
    private TreeCard createCard(@NotNull Supplier creator, @NotNull String title, @Nullable TreeCard parent) {
        TreeCard card = newCard(creator, title, parent);

        if (initialCard == null) {
            initialCard = card;
        }

        String selected = (String) settings.getLast();
        if (selected != null && Objects.equals(selected, card.getName())) {
            initialCard = card;
        }

        return card;
    }

    private void selectCard(TreeCard card) {
        Control control = card.getControl();
        selectItem(card.item);
        holder.show(control);
        pageTitle.setText(Translator.translate2(card.getName(), WidgetType.cardLabel, tree));
        if (card.source != null) {
            onPageAdded(card.source);
        }

        TreeItem item = card.item;
        if (selectItem(item)) {
            tree.showItem(item);
        }
    }

    private boolean selectItem(TreeItem item) {
        TreeItem[] selection = tree.getSelection();
        if (selection.length == 1 && selection[0] == item) {
            return false;
        }
        tree.setSelection(item);
        return true;
    }

    @Nullable
    private TreeItem getSelectedItem() {
        TreeItem[] selection = tree.getSelection();
        return selection.length == 1 ? selection[0] : null;
    }

    private TreeCard newCard(Supplier creator, String title, @Nullable TreeCard parent) {
        TreeItem item;
        if (parent != null) {
            TreeItem parent2 = parent.item;
            item = new TreeItem(parent2, SWT.NULL);
            if (parent2.getItemCount() == 1) {
                parent2.setExpanded(true);
            }
        } else {
            item = new TreeItem(tree, SWT.NULL);
        }

        String label = Translator.translate2(title, WidgetType.cardLabel, tree);
        item.setText(label);

        TreeCard result = new TreeCard(creator, title, label, item);
        item.setData("card", result);
        cards.add(result);
        return result;
    }

    final TreeCard getCard(TreeItem item) {
        return (TreeCard) item.getData("card");
    }

    /**
     * Adds the source controls.
     *
     * @param content the parent composite.
     */
    protected abstract void createContent(@NotNull Composite content);

}
