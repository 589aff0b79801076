/*
 * Fixed English texts for the profile dialogs. The Save As New Profile and Rename variants get
 * their ellipsis through UiStrings.withEllipsis.
 */
package nortania;

public final class ProfileStrings {

  public static String localizedSaveAsNewProfile() {
    return UiStrings.withEllipsis( saveAsNewProfile() );
  }

  public static String saveAsNewProfile() {
    return "Save As New Profile";
  }

  public static String nameLabel() {
    return "Name";
  }

  public static String profileManagerTitle() {
    return "Profile Manager";
  }

  public static String profileManagerDialogTitle() {
    return "Profile Manager";
  }

  public static String localizedRename() {
    return UiStrings.withEllipsis( "Rename" );
  }

}
