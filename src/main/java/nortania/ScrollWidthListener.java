/*
 * On resize, redraws the owner's text widget only when it became wider than a previously recorded
 * nonzero width; the first event just records the width.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ScrollWidthListener implements Listener {
	final DiffTextView owner;
	private int lastWidth;

	ScrollWidthListener(DiffTextView textView) {
		this.owner = textView;
	}

	public void handleEvent(Event e) {
		int nowWidth = owner.view.getSize().x;
		if (nowWidth == lastWidth) {
			return;
		}

		if (lastWidth > 0 && nowWidth > lastWidth) {
			owner.view.redraw();
		}

		lastWidth = nowWidth;
	}
}
