package nortania;

/**	What to do with one entry of a copy: go on (overwrite), skip it, or stop the whole operation.	*/
public enum CopyResult
{
	OK, SKIP, ABORT
}
