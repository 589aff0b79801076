package nortania;

/** Like {@link MenuNode} but without knowledge of {@link ActionGroup} */
public interface ActionVisitor {
  void visitAction(ActionId action);
}
