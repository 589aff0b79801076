/*
 * Declares a boolean setting, off by default, that shows Unix file modes as rwx text instead of
 * octal.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescB;

class ShowRwxProperty extends com.miratra.q.core.prop.@QPropDescB(
        key = "fileManager.fileMode.showUnixPermissionsAsRwx",
        def = false,
        desc = "If set to `true`, on Linux and macOS the file mode shows permissions as rwx instead of octal."
) b {
}
