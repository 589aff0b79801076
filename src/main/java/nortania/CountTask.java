package nortania;

public class CountTask
{
}
