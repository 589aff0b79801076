package nortania;

/**	A side of a two-way compare as the context menu entry points take it.	*/
public interface SyncSide extends ConnectorSide
{
}
