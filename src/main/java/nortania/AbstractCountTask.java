package nortania;

public class AbstractCountTask
{
}
