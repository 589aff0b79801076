/*
 * Holds the file manager's icons in static fields loaded together by initIcons. initIcons must run
 * before any getter, or the getters return null. Every icon is loaded through the UiThread
 * singleton from a resource under /images/file-manager/ with its shadow flag on. The sized icons
 * are also wrapped in a QuadrantImage.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

public class FileManagerImages {

    private static Image filesIcon;
    private static SizedImage driveIcon;
    private static SizedImage prevIcon;
    private static SizedImage nextIcon;

    public static void initIcons() {
        filesIcon = loadImage("files");
        driveIcon = loadWrappedIcon("drive");
        prevIcon = loadWrappedIcon("prev");
        nextIcon = loadWrappedIcon("next");
    }

    public static Image getFilesIcon() {
        return filesIcon;
    }

    public static SizedImage getDriveIcon() {
        return driveIcon;
    }

    public static SizedImage getPrevIcon() {
        return prevIcon;
    }

    public static SizedImage getNextIcon() {
        return nextIcon;
    }


    private static SizedImage loadWrappedIcon(String name) {
        var image = loadImage(name);
        return new QuadrantImage(image);
    }

    private static Image loadImage(String name) {
        return loadImageFromPath(name, true);
    }

    /**
     * The resource path is the folder plus the bare name, e.g. "drive" becomes
     * /images/file-manager/drive.
     */
    private static Image loadImageFromPath(String name, boolean hasShadow) {
        return UiThread.getInstance().loadImage("/images/file-manager/" + name, hasShadow);
    }
}
