package nortania;

public class FolderWalker
{
}
