/*
 * Presents one AbstractAction as a toolbar item: the image, label, enabled and toggle state come
 * from the action, and clicks run it. When the action is a MenuProvider, or a LazyMenuProvider
 * supplying one, the item also offers a popup menu shown through Toolbar.showPopup. A lazy
 * provider is reread when it reports a change, and the toolbar layout is then requested
 * asynchronously. The optional interfaces CustomPaintable and ToolbarPlacement let the action add
 * its own drawing, hide itself or decide whether it may move into the overflow menu.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolbarItemAdapter extends ToolbarItemBase implements Runnable {
    final AbstractAction action;
    @Nullable
    private final LazyMenuProvider lazyProvider;
    /**
     * Null when the action offers no menu; for lazy providers it is replaced on each change
     * notification.
     */
    @Nullable MenuProvider menuProvider;
    final Toolbar toolbar;

    ToolbarItemAdapter(Toolbar toolbar, @NotNull AbstractAction action) {
        super(toolbar);
        this.toolbar = toolbar;
        this.action = action;
        if (action instanceof MenuProvider) {
            this.menuProvider = (MenuProvider)action;
            this.lazyProvider = null;
        } else if (action instanceof LazyMenuProvider) {
            this.lazyProvider = (LazyMenuProvider)action;
            this.menuProvider = this.lazyProvider.getMenuProvider();
            this.lazyProvider.addChangeListener(this::onMenuProviderChanged);
        } else {
            this.lazyProvider = null;
        }

        if (this.menuProvider != null) {
            this.menuProvider.attach(this);
        }
    }

    @Override
    protected void paint(@NotNull GC buf, int itemMargin) {
        super.paint(buf, itemMargin);
        SizedImage image = this.getImage();
        String text = this.getText();
        if (image != null && text == null) {
            boolean toggle = this.action.isToggle();
            if (toggle) {
                this.prefWidth += 4;
            }
        }

    }

    @Override
    protected @Nullable SizedImage getImage() {
        return this.action.getImage();
    }

    @Override
    protected boolean isVisible() {
        // Actions that are not CustomPaintable are always visible.
        return !(this.action instanceof CustomPaintable) || ((CustomPaintable)this.action).isVisible();
    }

    @Override
    protected void paintCustom(SizedPainter painter, int offsetX, int offsetY, int itemW, int itemH, int btnW, int btnH, GC buf) {
        super.paintCustom(painter, offsetX, offsetY, itemW, itemH, btnW, btnH, buf);
        if (this.action instanceof CustomPaintable) {
            CustomPaintable custom = (CustomPaintable)this.action;
            custom.paint(offsetX, offsetY, itemW, itemH, btnW, btnH, buf, toolbar.getDisplay());
        }
    }

    @Override
    protected String getAccessibleName() {
        return Translator.translate(this.action.getLabel(), WidgetType.toolBar, this.toolbar);
    }

    @Override
    protected boolean isEnabled() {
        return this.action.isEnabled();
    }

    @Override
    protected boolean isPressable() {
        return this.action.isToggle() && this.action.isSelected();
    }

    /**
     * The split drop-down part appears only on interactive toolbars, and only for a split provider
     * that is not popup-only.
     */
    @Override
    protected boolean hasPopup() {
        return this.menuProvider != null && this.toolbar.interactive && !this.menuProvider.isPopupOnly() && this.menuProvider.isSplit();
    }

    @Override
    public String toString() {
        return this.action.getId();
    }

    @Override
    public @Nullable String getDescription() {
        return this.action.getDescription();
    }

    /**
     * Returning true means the click is handled here. A disabled action without an enabled popup
     * swallows the click. A click at or right of and below the arrow offset opens the popup at
     * once, unless longClickPopupOnly is set. Every other case returns false.
     */
    @Override
    public boolean handleClick(int x, int y) {
        if (!this.action.isEnabled() && (this.menuProvider == null || !this.menuProvider.isPopupEnabled())) {
            return true;
        } else if (this.menuProvider != null && !this.menuProvider.isPopupOnly() && x >= this.x + this.arrowOffsetX && y >= this.y + this.arrowOffsetY && !Toolbar.longClickPopupOnly.get() && this.toolbar.interactive) {
            // click into the drop-down area of the button
            this.run();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        // Check.notNull fails when there is no menu provider. The popup opens at the item's x and
        // at a y equal to the item's height, in toolbar coordinates.
        this.toolbar.showPopup((HistoryBuilder) Check.notNull(this.menuProvider), this.x, this.height);
    }

    @Override
    public boolean activate(int x, int y, boolean down) {
        if (down) {
            if (this.menuProvider == null) {
                return false;
            } else {
                this.run();
                return true;
            }
        } else {
            if (this.toolbar.onItemClick != null) {
                this.toolbar.onItemClick.accept(this.action);
            }

            if (this.menuProvider != null && this.menuProvider.isPopupOnly()) {
                this.run();
            } else {
                this.action.run();
            }

            return true;
        }
    }

    @Override
    public void detachListener() {
        this.action.removePropertyListener(this.toolbar.propertyListener);
    }

    @Override
    public boolean isCheckable() {
        // Only ToolbarPlacement actions can refuse to move into the overflow menu.
        return !(this.action instanceof ToolbarPlacement) || ((ToolbarPlacement)this.action).canMoveToOverflow();
    }

    @Override
    protected boolean isChecked() {
        // Decides whether Toolbar.visibleItems keeps this item.
        return !(this.action instanceof ToolbarPlacement) || ((ToolbarPlacement)this.action).isShownInToolbar();
    }

    @Override
    public void populateMenu(MenuBuilder menu) {
        menu.addAction(this.action);
        if (this.menuProvider != null) {
            menu.beginSubMenu("Popup");
            this.menuProvider.fillMenu(menu);
            menu.endSubMenu();
        }

    }

    /**
     * The layout request is posted through UiThread.runAsync instead of being made here, as the
     * change notification may arrive off the UI thread.
     */
    private void onMenuProviderChanged() {
        Check.notNull(this.lazyProvider);
        this.menuProvider = this.lazyProvider.getMenuProvider();
        UiThread.runAsync(() -> {
            this.toolbar.requestLayout();
        }, this.toolbar);
    }
}
