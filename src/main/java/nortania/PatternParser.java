package nortania;

public class PatternParser
{
}
