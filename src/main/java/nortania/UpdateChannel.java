package nortania;

/** Which releases the update check offers. */
public enum UpdateChannel
{
	DEFAULT, EARLY_ACCESS
}
