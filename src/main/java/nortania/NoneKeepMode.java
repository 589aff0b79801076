/*
 * Keep mode that tells the merge target to keep nothing; the scroll flag is ignored.
 */
package nortania;

class NoneKeepMode extends ChangeKeepMode
{
	NoneKeepMode( int code, String label )
	{
		super( code, label );
	}

	@Override
	public void apply( MergeTarget target, boolean mergeScroll )
	{
		target.keepNone();
	}
}
