package nortania;

public class PatternBox
{
}
