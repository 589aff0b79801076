package nortania;

/**
	The common status and button icons of the UI kit (the images of {@link DialogFactory}).
*/
public final class UiIcons
{
	private UiIcons()
	{
	}

	public static SizedPainter getRefreshing13Empty()
	{
		return DialogFactory.getRefreshing13Empty();
	}

	public static SizedImage getSmallCloseIcon()
	{
		return DialogFactory.getSmallCloseIcon();
	}

	public static SizedPainter getErrorIcon()
	{
		return DialogFactory.getErrorIcon();
	}

	public static SizedPainter getWarningIcon()
	{
		return DialogFactory.getWarningIcon();
	}

	public static SizedPainter getInfoIcon()
	{
		return DialogFactory.getInfoIcon();
	}

	public static SizedPainter getQuestionIcon()
	{
		return DialogFactory.getQuestionIcon();
	}

	public static SizedPainter getSuccessIcon()
	{
		return DialogFactory.getSuccessIcon();
	}
}
