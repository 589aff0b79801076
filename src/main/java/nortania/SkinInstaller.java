/*
 * Connects one ThemeSkinner to an SWT display: a display listener passes each event's widget to
 * the skin, and setting the skin installs it and reskins every open shell.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class SkinInstaller {
	private final Display display;
	private ThemeSkinner skin;

	public SkinInstaller(@NotNull Display display) {
		this.display = display;

		display.addListener(45, event -> {
			if (skin != null) {
				skin.applySkin(event.widget);
			}
		});
	}

	public void setSkin(@NotNull ThemeSkinner skin) {
		// Only one skin may be set, and the assertion fails on a second call.
		Check.assertTrue(this.skin == null);
		this.skin = skin;
		this.skin.install(display);
		reskinAllShells();
	}

	private void reskinAllShells() {
		for (Shell shell : display.getShells()) {
			shell.reskin(SWT.ALL);
		}
	}
}
