/*
 * Archive types offered for packing, each holding its archive name suffix.
 */
package nortania;

public enum ArchiveFormat {
  zip(".zip"), tarGz(".tar.gz"), sevenZ(".7z");

  final String extension;

  ArchiveFormat(String extension) {
    this.extension=extension;
  }
}
