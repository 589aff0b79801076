/*
 * A checkable action tied to one MergeMode. Running it sets that mode on the context. As a mode
 * listener it keeps its checked state equal to whether the context's current mode is its own. The
 * constructor registers the listener before the first check, so the state is correct from the
 * start.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ModeAction extends AbstractAction implements ModeListener {

    private final MergeMode mode;
    private final MergeContext owner;

    public ModeAction(@NotNull MergeMode mode,
                      @NotNull MergeContext owner) {
        this.mode = mode;
        this.owner = owner;
        setEnabled(true);
        setCheckable(true);
        owner.addModeListener(this);
        updateChecked();
    }

    @Override
    protected void applyMode() {
        owner.setMode(mode);
    }

    @Override
    public void onChange() {
        updateChecked();
    }

    private void updateChecked() {
        setChecked(owner.getMode() == mode);
    }
}
