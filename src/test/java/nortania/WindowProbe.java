package nortania;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
	Test scope: runs the main class args[0] with the other arguments and prints "window: <title> @ <bounds>" for each shown window.
	A first argument "close:<title>" closes the window of that title once shown, as its close button would.
*/
public final class WindowProbe
{
	public static void main(String[] args) throws Exception
	{
		final String close = args[0].startsWith("close:") ? args[0].substring(6) : null;
		if (close != null)
			args = Arrays.copyOfRange(args, 1, args.length);
		final Thread main = Thread.currentThread();
		final Thread probe = new Thread(() -> {
			final Set<String> seen = new HashSet<>();
			while (true)
			{
				try
				{
					Thread.sleep(200);
					final Display display = Display.findDisplay(main);
					if (display != null && !display.isDisposed())
						display.syncExec(() -> {
							for (Shell shell : display.getShells())
								if (shell.isVisible() && seen.add(shell.getText()))
								{
									System.out.println("window: " + shell.getText() + " @ " + shell.getBounds());
									if (shell.getText().equals(close))
										shell.close();
								}
						});
				}
				catch (InterruptedException e)
				{
					return;
				}
				catch (RuntimeException ignored)
				{
					// display not ready yet, or disposed meanwhile
				}
			}
		}, "window-probe");
		probe.setDaemon(true);
		probe.start();
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object)Arrays.copyOfRange(args, 1, args.length));
	}
}
