package nortania;

public class FileManagerAction
{
}
