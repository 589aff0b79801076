/*
 * Keeps two boolean preferences for the create-directory and create-file commands in the shared
 * OptionsBackend, one BooleanSetting per key, and each getter and setter just delegates to its
 * setting.
 */
package nortania;

/**
 * The options for the 'new file' and 'new directory' commands.
 */
public final class CreateOptions {

    private final BooleanSetting createDirectoryOpen;
    private final BooleanSetting createFileEdit;

    CreateOptions(OptionsBackend prefs) {
        // Both settings are built with false as their second argument and with the same backend.
        this.createDirectoryOpen = new BooleanSetting("createDirectoryOpen", false, prefs);
        this.createFileEdit = new BooleanSetting("createFileEdit", false, prefs);
    }

    public boolean isCreateDirectoryOpen() { return createDirectoryOpen.get(); }
    public void setCreateDirectoryOpen(boolean value) {
        createDirectoryOpen.set(value);
    }

    public boolean isCreateFileEdit() { return createFileEdit.get(); }
    public void setCreateFileEdit(boolean value) {
        createFileEdit.set(value);
    }

}
