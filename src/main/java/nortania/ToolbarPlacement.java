package nortania;

/**
	Mix-in of an action that decides about its toolbar button: whether it shows at all, and whether it may move into
	the overflow popup when the toolbar is too narrow.
*/
public interface ToolbarPlacement
{
	boolean isShownInToolbar();

	boolean canMoveToOverflow();
}
