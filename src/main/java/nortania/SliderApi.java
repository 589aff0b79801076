package nortania;

/**	A scroll bar that a view drives: its visibility, selection and range.	*/
public interface SliderApi
{
	boolean isVisible();

	int getSelection();

	void setSelection(int selection);

	void setValues(boolean reset, int increment, int pageIncrement, int thumb, int maximum);
}
