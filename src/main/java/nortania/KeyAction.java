package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

public interface KeyAction {
  /**
   * @return True if event.doit should be reset.
   */
  boolean handleKey(StyledText control, Event event);
}
