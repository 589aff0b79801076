/*
 * Fixed English texts for the preferences dialog and its crash reporting page; two getters just
 * delegate to others.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class PreferencesLabels {
    public static String getPreferencesTitle() {
        return "Preferences";
    }

    public static String getDefaultPageTitle() {
        return getPreferencesTitle();
    }

    public static String getCrashReportingTitle() {
        return "Crash Reporting";
    }

    /**
     * Returns null, so PreferencesDialog passes null as the crash reporting note.
     */
    @Nullable
    public static String getCrashReportingNote() {
        return null;
    }

    public static String getCrashReportingDescription() {
        return "Please help to improve NortaNia's quality by automatically sending 'crash footprints' which do not contain any sensitive information. You can change this option later in the preferences.";
    }

    public static String getUploadLabel() {
        return "Send crash reports";
    }

    public static String getIncludeLabel() {
        return "Include an anonymous machine id";
    }

    /**
     * Same text as getCrashReportingDescription, just as getDefaultPageTitle repeats the title.
     */
    public static String getDescription() {
        return getCrashReportingDescription();
    }
}
