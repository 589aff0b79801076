package nortania;

public class SplitComponent
{
}
