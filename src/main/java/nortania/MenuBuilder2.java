package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuBuilder2 extends MenuNode {
  private final ItemSink sink;

  private final ItemBuilder builder;

  /** If {@code null}, ids are ignored. */
  @Nullable private final CommandDispatcher dispatcher;

  /** When an action is found, which must be displayed, the renderer renders that action. */
  private final ItemRenderer renderer;

  public MenuBuilder2(ItemBuilder builder, @Nullable CommandDispatcher dispatcher,
                      ItemRenderer renderer, Supplier sink)
  {
    this(builder, dispatcher, renderer, new ItemSink(sink));
  }

  private MenuBuilder2(ItemBuilder builder, @Nullable CommandDispatcher dispatcher,
                      ItemRenderer renderer, ItemSink sink)
  {
    this.builder = builder;
    this.dispatcher = dispatcher;
    this.renderer = renderer;
    this.sink = sink;
  }

  @Override
  public void visitSeparator() {
    sink.addSeparator();
  }

  @Override
  public void visitAction(@NotNull ActionId id) {
    AbstractAction item = builder.createAction(id);
    if (item == null)
      return;
    renderer.render(item, sink);
  }

  @Override
  public void visitMenu(@NotNull ActionGroup sub) {
    new MenuBuilder2(builder, dispatcher, renderer,
                     sink.addSubMenu(sub.getName())).traverse(sub);
  }

  @Override
  public void visitId(@NotNull String id) {
    if (dispatcher != null)
      dispatcher.dispatch(id, sink);
  }

  /** Renders the items of {@code menu} into the {@link #sink} and finishes it. */
  public void traverse(ActionGroup menu) {
    menu.forEachItem(this);
    sink.finish();
  }
}
