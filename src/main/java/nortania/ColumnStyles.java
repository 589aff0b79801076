package nortania;

/**
	How a table column shows its text: aligned left (text) or right (numbers).
*/
public enum ColumnStyles
{
	TEXT,
	NUMBER
}
