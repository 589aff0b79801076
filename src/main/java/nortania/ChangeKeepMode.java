/*
 * A fixed set of modes, each of which makes a different keep call on a merge target; toString
 * gives the mode's label.
 */
package nortania;

public abstract class ChangeKeepMode
{
	public static final ChangeKeepMode NONE = new NoneKeepMode( 0, "none" );
	public static final ChangeKeepMode PRESERVE = new PreserveKeepMode( 1, "preserve" );
	public static final ChangeKeepMode TO_FIRST_CHANGE = new FirstChangeKeepMode( 2, "to-first-change" );

	private final int code;
	private final String label;

	/**
	 * The first-change mode passes mergeScroll on; the none and preserve modes ignore it.
	 */
	public abstract void apply( MergeTarget target, boolean mergeScroll );

	ChangeKeepMode( int code, String label )
	{
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
