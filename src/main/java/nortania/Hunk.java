package nortania;

/**	A changed block of a diff; inclusive line ranges, an empty side ends one before it starts.	*/
public record Hunk(int getLeftStart, int getLeftEnd, int getRightStart, int getRightEnd)
{
}
