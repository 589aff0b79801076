/*
 * Keeps the left and right file encodings, loading them from the options store at construction and
 * writing each change back at once as its charset name. A null side is replaced by the default
 * encoding when read, so the getters do not hand null to callers.
 */
package nortania;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class EncodingSettings {

  private final OptionsBackend store;
  private FileEncoding leftEncoding;
  private FileEncoding rightEncoding;

  public EncodingSettings( @NotNull OptionsBackend store ) {
    this.store = store;
    leftEncoding = readEncoding( "leftEncoding", store );
    rightEncoding = readEncoding( "rightEncoding", store );
  }

  public void copyFrom( EncodingSettings settings ) {
    setLeftEncoding( settings.getLeftEncoding() );
    setRightEncoding( settings.getRightEncoding() );
  }

  public FileEncoding getLeftEncoding() {
    if( leftEncoding == null ) {
      leftEncoding = FileEncoding.defaultEncoding();
    }
    return leftEncoding;
  }

  public void setLeftEncoding( FileEncoding value ) {
    this.leftEncoding = value;
    // A null value is stored as a null name, and the getter then answers the default encoding
    // without writing it back.
    PathSettings.set( "leftEncoding", value != null ? value.getCharsetName() : null, store );
  }

  public FileEncoding getRightEncoding() {
    if( rightEncoding == null ) {
      rightEncoding = FileEncoding.defaultEncoding();
    }
    return rightEncoding;
  }

  public void setRightEncoding( FileEncoding value ) {
    this.rightEncoding = value;
    PathSettings.set( "rightEncoding", value != null ? value.getCharsetName() : null, store );
  }

  private static FileEncoding readEncoding( String version, OptionsBackend store1 ) {
    String charsetName = store1.getString( version, null );
    if( charsetName != null ) {
      try {
        // The stored name is checked first. An illegal or unsupported name throws here, and any
        // exception, including one from FileEncoding.of, leads to the default encoding below.
        Charset.forName( charsetName );
        return FileEncoding.of( charsetName );
      } catch( Exception me ) {
        // fall through
      }
    }
    return FileEncoding.defaultEncoding();
  }

}
