/*
 * Declares a setting that needs no restart: the delay in ms, during which 'Delete Physically' can
 * be aborted, before directories are deleted. Default 1200, maximum 5000.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescI;

class DeleteDelayProperty extends com.miratra.q.core.prop.@QPropDescI(
        key = "fileManager.deletePhysical.delayForDir",
        max = 5000,
        def = 1200,
        needsRestart = false,
        desc = "This option configures the delay in ms to abort before the deleting of directories starts for 'Delete Physically'."
) c {
}
