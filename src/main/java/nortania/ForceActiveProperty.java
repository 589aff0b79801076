/*
 * Boolean setting under the key dialog.forceActive, also read under an alternate key, default
 * false. BaseDialog.open reads it with the desktop check as argument.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(key = "dialog.forceActive", def = false, alternates = {
    "forceActive.dialog"}, desc = "Determines whether a modal dialog should be forced to get activated. On certain Linux systems this seems to be necessary, because otherwise it won't get activated automatically.")
class ForceActiveProperty extends BooleanProperty {
}
