/*
 * Keep mode that asks the merge target to keep up to the first change, passing the scroll flag
 * through.
 */
package nortania;

class FirstChangeKeepMode extends ChangeKeepMode
{
	FirstChangeKeepMode( int code, String label )
	{
		super( code, label );
	}

	@Override
	public void apply( MergeTarget target, boolean mergeScroll )
	{
		target.keepToFirstChange( mergeScroll );
	}
}
