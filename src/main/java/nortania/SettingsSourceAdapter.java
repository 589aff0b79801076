/*
 * Exposes a FileSystemAccess's current state as a SettingsSource, reading snapshot and count from
 * getState on each call.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SettingsSourceAdapter implements SettingsSource {
    private final FileSystemAccess session;

    public SettingsSourceAdapter(@NotNull FileSystemAccess session) {
        this.session = session;
    }

    @Override
    public Snapshot getSelection() {
        return this.session.getState().getSnapshot();
    }

    @Override
    public int getCount() {
        return this.session.getState().getCount();
    }
}
