package nortania;

public class TableSorting
{
}
