/*
 * Shrinks the selected notice's container width to zero over two seconds, then clears the notice's
 * expiring flag. Each run reschedules itself every 10 ms. It stops once the notice is no longer
 * selected or the container is hidden or disposed.
 */
package nortania;

import org.eclipse.swt.graphics.Point;

/**
 * Animator for expiring notifications. A periodic run shrinks the width of the notification container.
 */
class ExpiryAnimator implements Runnable {

  private final long durationMillis;
  private long startTime;
  private Point startSize;
  final Notice notification;
  final NotificationView view;

  ExpiryAnimator(NotificationView view, Notice notification) {
    this.view = view;
    this.notification = notification;
    this.durationMillis = 2000;
  }

  @Override
  public void run() {
    if (view.selected != notification || notification.getExpirySeconds() == 0) {
      return;
    }

    if (view.container.isDisposed() || !view.container.isVisible()) {
      return;
    }

    Point size = LayoutUtil.measureIfShown(view.container);
    if (size == null) {
      return;
    }

    long currentTime = System.currentTimeMillis();
    // The first run only records the start time and width, so shrinking begins on the next tick.
    if (startTime == 0) {
      startTime = currentTime;
      startSize = size;
    } else {
      long elapsed = currentTime - startTime;
      if (elapsed > durationMillis) {
        notification.setExpiring(false);
        return;
      }
      double factor =  elapsed * 1.0 / durationMillis;
      // Quadratic easing: at 1000 of 2000 ms the factor is 0.25, so a 400-pixel width becomes 300.
      factor = factor * factor;
      int newX = (int)Math.round(startSize.x * (1.0 - factor));
      if (newX != startSize.x) {
        LayoutUtil.resize(view.container, new Point(newX, size.y));
        view.container.requestLayout();
      }
    }
    UiThread.schedule(10, this);
  }

}
