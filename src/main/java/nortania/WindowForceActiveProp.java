/*
 * Boolean setting, off by default and also readable under an alternate key, that openWindow reads
 * on each open to decide whether to force the new shell active.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class WindowForceActiveProp extends @QPropDescB(key = "window.forceActive", def = false, needsRestart = false, alternates = {"forceActive.window"}, desc = "Determines whether a new window should be forced to get activated. On certain Linux systems this seems to be necessary, because otherwise it won't get activated automatically.") BooleanProp
{
}
