package nortania;

/**
	How an action's label is shown: {@link #normal} translates it, {@link #off} shows it as it is.
*/
public enum ChooserStyle
{
	normal,
	off
}
