package nortania;

/** Told when a list item is activated (double-clicked) at a position. */
@FunctionalInterface
public interface ItemActivationListener extends DoubleClickListener
{
}
