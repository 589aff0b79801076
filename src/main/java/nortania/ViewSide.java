package nortania;

/**	Which view of a compare an action works on: one side's pane or the unified (combined) view.	*/
public enum ViewSide
{
	left, right, unified
}
