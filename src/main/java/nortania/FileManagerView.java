package nortania;

public class FileManagerView
{
}
