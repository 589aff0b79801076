package nortania;

import org.jetbrains.annotations.NotNull;

/**	Wraps text for message dialogs: lines longer than the soft width break at the last space between the minimum
	and maximum width, or hard at the maximum width.	*/
public final class TextWrapper
{
	private final int minWidth;
	private final int softWidth;
	private final int maxWidth;

	public TextWrapper(int minWidth, int softWidth, int maxWidth)
	{
		this.minWidth = minWidth;
		this.softWidth = softWidth;
		this.maxWidth = maxWidth;
	}

	@NotNull
	public String wrap(@NotNull String text)
	{
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n", -1))
		{
			if (!sb.isEmpty())
				sb.append('\n');
			while (line.length() > softWidth)
			{
				int cut = line.lastIndexOf(' ', Math.min(maxWidth, line.length() - 1));
				if (cut < minWidth)
				{
					if (line.length() <= maxWidth)
						break;
					cut = maxWidth;
				}
				sb.append(line, 0, cut).append('\n');
				line = line.substring(cut).stripLeading();
			}
			sb.append(line);
		}
		return sb.toString();
	}
}
