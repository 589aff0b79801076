/*
 * Maps each diff node by treating it as a span and returning the span's counterpart on the other
 * side.
 */
package nortania;

class ViewMappedActionMenuItems extends MappedActionMenuItems
{
	ViewMappedActionMenuItems( ConnectorSide left, ConnectorSide right, String label )
	{
		super( left, right, label );
	}

	protected DiffSpan mapSpNode( DiffSpan spNode )
	{
		return spNode.counterpart();
	}

	@Override
	protected DiffNode mapNode( DiffNode node )
	{
		// The cast fails for any node that is not a DiffSpan.
		return this.mapSpNode( (DiffSpan)node );
	}
}
