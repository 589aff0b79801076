package nortania;

/**
	How serious a {@link Notice} is; the order is the display order (errors first).
*/
public enum Severity
{
	ERROR, WARNING, INFO
}
