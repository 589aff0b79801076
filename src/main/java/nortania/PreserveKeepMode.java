/*
 * Keep mode that tells the merge target to preserve; the scroll flag is ignored.
 */
package nortania;

class PreserveKeepMode extends ChangeKeepMode
{
	PreserveKeepMode( int code, String label )
	{
		super(  code, label );
	}

	@Override
	public void apply( MergeTarget target, boolean mergeScroll )
	{
		target.keepPreserve();
	}
}
