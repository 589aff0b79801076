package nortania;

/**	How {@link NativeLibraries#install} treats a configuration file it extracted.	*/
public enum LibraryOptions
{
	DEFAULT
}
