package nortania;

public class CompletionCallback
{
}
