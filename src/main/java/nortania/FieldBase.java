package nortania;

/**
 * The base of form fields; the same as {@link Editor}, under the name that wizard pages and page controllers use.
 */
public abstract class FieldBase
	extends Editor
{
}
