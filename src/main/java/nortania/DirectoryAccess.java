package nortania;

/**	The path-bar location of a directory inside an archive: "archive file/dir/sub"; resolves typed prefixes.	*/
public interface DirectoryAccess extends RootedPath
{
}
