/*
 * Declares the setting, on by default and applied without restart, that gates the free-space check
 * in FileOperations.newOutputStream.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescB;

class CheckSpaceProp extends com.miratra.q.core.prop.@QPropDescB(key = "writeFile.checkAvailableSpace", def = true, needsRestart = false, desc = "When writing a new file of a known size this option defines whether to first check the available space. If this causes problems, set it to `false`.") b {
}
