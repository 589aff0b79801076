/*
 * Keeps the list of published notices and the created groups, and leaves visibility, snoozing and
 * permission decisions to a store. Publishing skips muted groups and first drops any published
 * notice with the same key in scope. It then asks the store whether the new notice is shown, logs
 * it at a level matching its severity and keeps it. Snooze, dismiss and the gate checks forward to
 * the store. Every change to the notice list happens under the instance lock, and group refreshes
 * run afterwards without the lock held.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default implementation of {@link NotificationService}.
 *
 * <p>The center works on top of a {@link NotificationStore}: it keeps the published
 * notices and reacts to store results by logging and by refreshing the
 * notification groups so they reflect the new state.
 */
public final class NotificationCenter implements NotificationService, NotificationGate {

  /**
   * Shared logger; NotificationView also logs link clicks through it.
   */
  public static final Logger LOGGER = LoggerFactory.getLogger("sc.notification");

  /** All groups; refreshed together when no group is given. */
  private final List notifications;

  /** Notifications that are currently published. */
  private final List published;

  /**
   * Keys collected by markSeen from each notice's getSeenKey(); being a set, repeated marks keep
   * one entry.
   */
  private final Set seenKeys;

  /**
   * Decides whether a notice is shown or allowed, and records snoozes and forgotten notices.
   */
  private final NotificationStore store;

  /** Creates a {@link NotificationService} backed by the given {@link NotificationStore}. */
  public static NotificationService create(@NotNull NotificationStore store) {
    return new NotificationCenter(store);
  }

  /**
   * Private; instances come only from create, which returns the service interface.
   */
  private NotificationCenter(@NotNull NotificationStore store) {
    notifications = new ArrayList();
    published = new ArrayList();
    seenKeys = new HashSet();
    this.store = store;
  }

  @Override
  public void publish(@NotNull Notice notice) {
    synchronized (this) {
      NotificationGroup group = notice.getGroup();
      // A muted group returns before any removal, store call or refresh happens.
      if (group != null && group.isMuted()) {
        return;
      }

      // notificationsIn returns a fresh list, so removing from this.published inside the loop does
      // not disturb the iteration.
      for (Iterator it = notificationsIn(group).iterator(); it.hasNext();) {
        Notice published = (Notice)it.next();
        // The same instance must not be published twice.
        Check.check(published != notice);
        if (notice.getKey().equals(published.getKey())) {
          this.published.remove(published);
        }
      }

      // If the store returns false, the older same-key notice is still gone, but the new one is
      // not kept.
      boolean shown = store.publish(notice, System.currentTimeMillis());
      if (shown) {
        Severity severity = notice.getSeverity();
        LogLevel2 level =
            severity == Severity.ERROR ? LogLevel2.error
                : severity == Severity.WARNING ? LogLevel2.warning
                    : LogLevel2.info;
        level.log(LOGGER, "Published: " + notice.getDescription());
        published.add(notice);
      }
    }
    // A null group refreshes every group, since ungrouped notices appear in all of them.
    refreshViews(notice.getGroup());
  }

  @Override
  public void snooze(@NotNull Notice notice, int delayDays) {
    synchronized (this) {
      if (delayDays != 0) {
        // Days are converted in long arithmetic: 3 days adds 259,200,000 ms to now. A negative
        // delay passes 0, and a zero delay skips the store entirely.
        long snoozeUntil =
            delayDays > 0 ? System.currentTimeMillis() + ((long)delayDays) * (24 * 60 * 60 * 1000l) : 0;
        store.snooze(notice, snoozeUntil);
      }
      // Notices that were not published cause no refresh.
      if (!published.remove(notice)) {
        return;
      }
    }
    refreshViews(notice.getGroup());
  }

  @Override
  @NotNull
  public NotificationGate asGate() {
    // The center is itself the gate, so views query the same store under the same lock.
    return this;
  }

  @Override
  public void dismiss(@NotNull Notice notice) {
    synchronized (this) {
      store.forget(notice);
    }
    refreshViews(notice.getGroup());
  }

  @Override
  public boolean isAllowed(@NotNull Notice notice) {
    synchronized (this) {
      return store.isAllowed(notice);
    }
  }

  @Override
  public void markSeen(@NotNull Notice notice) {
    synchronized (this) {
      seenKeys.add(notice.getSeenKey());
    }
  }

  @Override
  @NotNull
  public NotificationGroup createGroup(@NotNull String title) {
    // Each group gets a back-reference to this center; the list is not guarded by the lock here.
    NotificationGroup result = new NotificationGroup(title, this);
    notifications.add(result);
    return result;
  }

  @NotNull
  List notificationsFor(@NotNull NotificationGroup group) {
    synchronized (this) {
      // Returns a new list, so callers can iterate it after the lock is released.
      return notificationsIn(group);
    }
  }

  void removeGroup(@NotNull NotificationGroup group) {
    synchronized (this) {
      notifications.remove(group);
      published.removeIf((Predicate<Notice>) notice -> notice.getGroup() == group);
    }
  }

  @NotNull
  private List notificationsIn(@Nullable NotificationGroup group) {
    List result = new ArrayList();
    for (Iterator it = published.iterator(); it.hasNext();) {
      Notice notice = (Notice)it.next();
      NotificationGroup group2 = notice.getGroup();
      // Match rule: a notice belongs to the given group, or it has no group, or no group was asked
      // for, in which case every notice matches.
      if (group2 == group || group2 == null || group == null) {
        result.add(notice);
      }
    }
    return result;
  }

  private void refreshViews(@Nullable NotificationGroup group) {
    if (group != null) {
      group.refresh();
    } else {
      List notifications;
      synchronized (this) {
        // The groups are copied under the lock, so refresh calls run without holding it.
        notifications = new ArrayList(this.notifications);
      }
      for (Iterator it = notifications.iterator(); it.hasNext();) {
        NotificationGroup group2 = (NotificationGroup)it.next();
        group2.refresh();
      }
    }
  }
}
