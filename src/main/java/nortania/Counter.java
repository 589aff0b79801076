package nortania;

public class Counter
{
}
