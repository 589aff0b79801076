/*
 * Declares the Windows setting, off by default and applied without restart, that
 * createSymbolicLink checks before making a directory junction instead of a symlink.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescB;

class CreateJunctionProp extends com.miratra.q.core.prop.@QPropDescB(key = "createSymlink.forDirsCreateJunction", def = false, needsRestart = false, desc = "On Windows creating symlinks requires elevation. An alternative to symlinks are junctions (reparse points) created with `mklink /j <link> <target>`. If this option is set, such a junction is created instead of a symlink.") b {
}
