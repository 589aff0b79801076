/*
 * Holds the editor's color scheme: eleven ColorProperty role colors for text, gutter, whitespace
 * and backgrounds, a map of per-annotation colors, and a current-line highlight flag, all backed
 * by one OptionsBackend. The constructor reads stored values and deletes keys of older setting
 * versions. Color getters resolve through the properties, while the *Property getters hand out the
 * properties themselves. applyDarkDefaults and applyLightDefaults overwrite every role color but
 * fill annotation colors mostly only where none is set. Each setColor call also writes the change
 * to the backend under "color-" plus the annotation key.
 */
package nortania;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorColorSettings {

  private final ColorProperty foregroundText;
  private final ColorProperty foregroundGutter;
  private final ColorProperty foregroundWhitespace;
  private final ColorProperty foregroundTrailingWhitespace;
  private final ColorProperty backgroundEditable;
  private final ColorProperty backgroundReadOnly;
  private final ColorProperty backgroundGutter;
  private final ColorProperty backgroundCurrentLine;
  private final ColorProperty backgroundComment;
  private final ColorProperty backgroundCompactSeparator;
  private final ColorProperty foregroundCompactSeparator;
  /**
   * The same backend the properties were built with; setColor and setHighlightCurrentLine write
   * through it.
   */
  private final OptionsBackend settings;
  /**
   * Raw map from Annotation to Color. An annotation with no entry, or a null entry, counts as
   * unset: getColor turns it into ColorUtil.DEFAULT_FOREGROUND, and the default-filling helpers
   * treat it as free to fill.
   */
  private final Map colors = new HashMap();

  /**
   * Mirrors the stored "highlightCurrentLine2" value; only setHighlightCurrentLine changes it
   * after construction.
   */
  private boolean highlightCurrentLine;

  protected EditorColorSettings(OptionsBackend optionsBackend) {
    this.settings = optionsBackend;

    foregroundText = new ColorProperty(optionsBackend, "foregroundText");
    foregroundGutter = new ColorProperty(optionsBackend, "foregroundGutter");
    foregroundWhitespace = new ColorProperty(optionsBackend, "foregroundWhitespace");
    foregroundTrailingWhitespace = 
      new ColorProperty(optionsBackend, "foregroundTrailingWhitespace");

    // The editable and read-only backgrounds, like the highlight flag, read keys ending in 2. The
    // unsuffixed keys are deleted below, so values saved under the old names are dropped rather
    // than carried over.
    backgroundEditable = new ColorProperty(optionsBackend,
                                                "backgroundEditable2");
    backgroundReadOnly = new ColorProperty(optionsBackend,
                                                "backgroundReadOnly2");
    backgroundGutter = new ColorProperty(optionsBackend, 
                                                  "backgroundGutter");
    backgroundComment = new ColorProperty(optionsBackend,
                                                   "backgroundComment");
    backgroundCurrentLine = new ColorProperty(optionsBackend,
                                                   "backgroundCurrentLine");
    backgroundCompactSeparator = new ColorProperty(optionsBackend,
                                                   "backgroundCompactSeparator");
    foregroundCompactSeparator = new ColorProperty(optionsBackend,
                                                   "foregroundCompactSeparator");
    // A missing key leaves highlighting off.
    highlightCurrentLine = optionsBackend.getBoolean("highlightCurrentLine2",
                                                          false);

    // drop keys of older settings versions
    optionsBackend.remove("backgroundEditable");
    optionsBackend.remove("backgroundReadOnly");
    optionsBackend.remove("highlightCurrentLine");
    optionsBackend.remove("color-declaration");
    optionsBackend.remove("color-source");
    optionsBackend.remove("color-no-code");

    // Annotation.ALL is cast to a raw List, so each element is cast back to Annotation. The loop
    // loads one stored color per annotation under "color-" plus its key.
    for( Iterator iter = ( ( List )Annotation.ALL ).iterator(); iter.hasNext(); ) {
      Annotation annotationType = ( Annotation )iter.next();
      String name = "color-" + annotationType.getKey();
      // The map is still empty while the constructor runs, so this lookup yields null and no
      // default is passed on.
      Color defaultColor = ( Color )colors.get( annotationType );
      Color storedColor = ColorUtil.loadColor( optionsBackend, name, defaultColor );
      // Only a non-null result enters the map. An annotation with nothing stored stays unset and
      // can later be filled by the apply*Defaults methods.
      if( storedColor != null ) {
        colors.put( annotationType, storedColor );
      }
    }
  }

  @NotNull
  public Color getForegroundText() {
    // Returns the property's current color; getForegroundTextProperty hands out the same property
    // object for editing.
    return foregroundText.getColor();
  }

  @NotNull
  public Color getForegroundGutter() {
    return foregroundGutter.getColor();
  }

  @NotNull
  public Color getForegroundWhitespace() {
    return foregroundWhitespace.getColor();
  }

  @NotNull
  public Color getForegroundTrailingWhitespace() {
    return foregroundTrailingWhitespace.getColor();
  }

  @NotNull
  public Color getBackgroundEditable() {
    return backgroundEditable.getColor();
  }

  @NotNull
  public Color getBackgroundReadOnly() {
    return backgroundReadOnly.getColor();
  }

  @NotNull
  public Color getBackgroundGutter() {
    return backgroundGutter.getColor();
  }

  @NotNull
  public Color getBackgroundComment() {
    return backgroundComment.getColor();
  }

  /**
   * Returns the field itself, so any change a caller makes to the property is a change to this
   * instance's color.
   */
  @NotNull
  public ColorProperty getForegroundTextProperty() {
    return foregroundText;
  }

  @NotNull
  public ColorProperty getForegroundGutterProperty() {
    return foregroundGutter;
  }

  @NotNull
  public ColorProperty getForegroundWhitespaceProperty() {
    return foregroundWhitespace;
  }

  @NotNull
  public ColorProperty getForegroundTrailingWhitespaceProperty() {
    return foregroundTrailingWhitespace;
  }

  @NotNull
  public ColorProperty getBackgroundEditableProperty() {
    return backgroundEditable;
  }

  @NotNull
  public ColorProperty getBackgroundReadOnlyProperty() {
    return backgroundReadOnly;
  }

  @NotNull
  public ColorProperty getBackgroundGutterProperty() {
    return backgroundGutter;
  }

  @NotNull
  public ColorProperty getBackgroundCommentProperty() {
    return backgroundComment;
  }

  @NotNull
  public Color getBackgroundCurrentLine() {
    return backgroundCurrentLine.getColor();
  }

  @NotNull
  public ColorProperty getBackgroundCurrentLineProperty() {
    return backgroundCurrentLine;
  }

  @NotNull
  public Color getBackgroundCompactSeparator() {
    return backgroundCompactSeparator.getColor();
  }

  @NotNull
  public ColorProperty getBackgroundCompactSeparatorProperty() {
    return backgroundCompactSeparator;
  }

  @NotNull
  public Color getForegroundCompactSeparator() {
    return foregroundCompactSeparator.getColor();
  }

  @NotNull
  public ColorProperty getForegroundCompactSeparatorProperty() {
    return foregroundCompactSeparator;
  }

  public boolean isHighlightCurrentLine() {
    return highlightCurrentLine;
  }

  /**
   * Updates memory first, then persists under "highlightCurrentLine2", the key the constructor
   * reads, so a new instance starts with the same value.
   */
  public void setHighlightCurrentLine( boolean highlightCurrentLine ) {
    this.highlightCurrentLine = highlightCurrentLine;
    if( this.settings != null ) {
      this.settings.setBoolean( "highlightCurrentLine2", highlightCurrentLine );
    }
  }

  /**
   * Never returns null: an unset annotation falls back to ColorUtil.DEFAULT_FOREGROUND. Use
   * getStoredColor to tell an unset annotation from an explicit color.
   */
  @NotNull
  public Color getColor( Annotation annotation ) {
    Color result = getStoredColor( annotation );
    return result != null ? result : ColorUtil.DEFAULT_FOREGROUND;
  }

  /**
   * Returns null for an annotation with no entry, letting callers distinguish unset from set.
   */
  @Nullable
  public Color getStoredColor( Annotation annotation ) {
    return ( Color )colors.get( annotation );
  }

  /**
   * Passing null puts a null entry in the map, which getColor and the default-filling helpers
   * treat like no entry.
   */
  public void setColor( Annotation annotationType, Color color ) {
    colors.put( annotationType, color );
    if( settings != null ) {
      // Same key scheme the constructor loads from; an annotation whose key is "x" is stored as
      // "color-x".
      String name = "color-" + annotationType.getKey();
      ColorUtil.storeColor( settings, name, color );
    }
  }

  /**
   * Role colors are overwritten unconditionally. Annotation colors go through setDefaultColor, so
   * they only fill annotations that have no color yet, keeping user choices. Because setColor
   * persists each filled value, a later applyLightDefaults finds those annotations set and leaves
   * them as they are.
   */
  public void applyDarkDefaults() {
    applyStyleColor( foregroundText, ColorUtil.gray( 192 ) );
    applyStyleColor( foregroundGutter, ColorUtil.gray( 192 ) );
    applyStyleColor( foregroundWhitespace, ColorUtil.gray( 128 ) );
    applyStyleColor( foregroundTrailingWhitespace, new Color( 192, 160, 192 ) );
    // One derived color is shared by the editable and read-only backgrounds in this scheme.
    Color editableBackground
      = ColorUtil.derive( new Color( 0, 0, 255 ), 0.1f, 0.13f );
    applyStyleColor( backgroundEditable, editableBackground );
    applyStyleColor( backgroundReadOnly, editableBackground );
    applyStyleColor( backgroundGutter, ColorUtil.derive( new Color( 0, 0, 255 ),
                                                   0.1f,
                                                   0.17f ) );
    applyStyleColor( backgroundCurrentLine, ColorUtil.hsb( 192, 40, 40 ) );
    applyStyleColor( backgroundComment, new Color( 111, 99, 87 ) );
    applyStyleColor( backgroundCompactSeparator, ColorUtil.gray( 60 ) );
    applyStyleColor( foregroundCompactSeparator, ColorUtil.gray( 120 ) );
    setDefaultColor( Annotation.GRAY, ColorUtil.gray( 138 ) );
    setDefaultColor( Annotation.SAGE, new Color( 163, 199, 163 ) );
    setDefaultColor( Annotation.ORCHID, new Color( 213, 170, 213 ) );
    // PALE_GRAY is the only annotation here that is also replaced when it still holds
    // DEFAULT_FOREGROUND. A stored DEFAULT_FOREGROUND becomes gray 192, while any other stored
    // color stays.
    setColorIfUnchanged( Annotation.PALE_GRAY,
                                           ColorUtil.gray( 192 ),
                                           ColorUtil.DEFAULT_FOREGROUND );
    setDefaultColor( Annotation.LAVENDER, new Color( 170, 170, 213 ) );
    setDefaultColor( Annotation.ROSE, new Color( 240, 192, 192 ) );
    setDefaultColor( Annotation.SALMON, new Color( 255, 127, 127 ) );
    setDefaultColor( Annotation.SLATE, new Color( 175, 175, 207 ) );
    setDefaultColor( Annotation.KHAKI, new Color( 199, 199, 141 ) );
    setDefaultColor( Annotation.PALE_TEAL, new Color( 141, 199, 199 ) );
    setDefaultColor( Annotation.LIGHT_BLUE, new Color( 140, 140, 255 ) );
    setDefaultColor( Annotation.TAN, new Color( 211, 190, 169 ) );
    setDefaultColor( Annotation.SKY_BLUE, new Color( 128, 204, 255 ) );
    setDefaultColor( Annotation.PERIWINKLE, new Color( 170, 170, 255 ) );
    setDefaultColor( Annotation.MOSS, new Color( 156, 199, 141 ) );
    setDefaultColor( Annotation.PALE_CYAN, new Color( 141, 199, 199 ) );
    setDefaultColor( Annotation.LILAC, new Color( 191, 159, 223 ) );
    setDefaultColor( Annotation.SILVER, ColorUtil.gray( 191 ) );
    setDefaultColor( Annotation.AZURE, new Color( 106, 192, 255 ) );
    setDefaultColor( Annotation.CREAM, new Color( 255, 255, 224 ) );
    setDefaultColor( Annotation.AQUA, new Color( 160, 224, 224 ) );
    setDefaultColor( Annotation.PINK, new Color( 255, 128, 192 ) );
    setDefaultColor( Annotation.MINT, new Color( 192, 240, 192 ) );
    setDefaultColor( Annotation.ORANGE, new Color( 170, 170, 255 ) );
  }

  /**
   * Same split as applyDarkDefaults: role colors are forced, and annotation colors are only filled
   * where unset, with no patch applied.
   */
  public void applyLightDefaults() {
    applyStyleColor( foregroundText, ColorUtil.DEFAULT_FOREGROUND );
    applyStyleColor( foregroundGutter, ColorUtil.gray( 150 ) );
    applyStyleColor( foregroundWhitespace, ColorUtil.gray( 192 ) );
    applyStyleColor( foregroundTrailingWhitespace, new Color( 192, 160, 192 ) );
    applyStyleColor( backgroundEditable, ColorUtil.gray( 255 ) );
    applyStyleColor( backgroundReadOnly, ColorUtil.gray( 246 ) );
    applyStyleColor( backgroundGutter, new Color( 248, 248, 245 ) );
    applyStyleColor( backgroundCurrentLine, ColorUtil.hsb( 192, 25, 98 ) );
    applyStyleColor( backgroundComment, new Color( 246, 235, 227 ) );
    applyStyleColor( backgroundCompactSeparator, ColorUtil.gray( 230 ) );
    applyStyleColor( foregroundCompactSeparator, ColorUtil.gray( 160 ) );
    applyDefaultsFor( null );
  }

  /**
   * Sets a role color through its property; it is final, so subclasses can call it but cannot
   * change what it does.
   */
  protected final void applyStyleColor( @NotNull ColorProperty style,
                                        @NotNull Color color ) {
    style.setColor( color );
  }

  /**
   * Fills each listed annotation that has no color with its light default. A non-null patch may
   * transform each default, but only for annotations that were unset.
   */
  private void applyDefaultsFor( @Nullable ColorPatch patch ) {
    setDefaultColorIfAbsent( Annotation.GRAY, ColorUtil.GRAY, patch );
    setDefaultColorIfAbsent( Annotation.SAGE, ColorUtil.GREEN, patch );
    setDefaultColorIfAbsent( Annotation.ORCHID,
                                               new Color( 192, 0, 192 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.PALE_GRAY,
                                               ColorUtil.gray( 48 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.LAVENDER, ColorUtil.STEEL_BLUE, patch );
    setDefaultColorIfAbsent( Annotation.ROSE,
                                               new Color( 225, 40, 40 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.SALMON,
                                               new Color( 255, 63, 63 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.SLATE,
                                               new Color( 64, 128, 128 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.KHAKI,
                                               new Color( 176, 116, 0 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.PALE_TEAL,
                                               new Color( 0, 70, 128 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.LIGHT_BLUE,
                                               ColorUtil.BLUE,
                                               patch );
    setDefaultColorIfAbsent( Annotation.TAN,
                                               new Color( 130, 110, 0 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.SKY_BLUE,
                                               new Color( 0, 100, 128 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.PERIWINKLE,
                                               new Color( 72, 0, 255 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.MOSS,
                                               ColorUtil.BLUE,
                                               patch );
    setDefaultColorIfAbsent( Annotation.PALE_CYAN, ColorUtil.STEEL_BLUE, patch );
    setDefaultColorIfAbsent( Annotation.LILAC, ColorUtil.GREEN, patch );
    setDefaultColorIfAbsent( Annotation.SILVER, ColorUtil.gray( 32 ), patch );
    setDefaultColorIfAbsent( Annotation.AZURE,
                                               new Color( 0, 128, 255 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.CREAM,
                                               new Color( 192, 0, 192 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.AQUA, ColorUtil.TEAL, patch );
    setDefaultColorIfAbsent( Annotation.PINK,
                                               new Color( 255, 0, 110 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.MINT,
                                               new Color( 0, 128, 70 ),
                                               patch );
    setDefaultColorIfAbsent( Annotation.ORANGE,
                                               new Color( 224, 112, 0 ),
                                               patch );
  }

  /**
   * Does nothing when the annotation already has a color; otherwise it sets and persists the color
   * through setColor.
   */
  private void setDefaultColor( Annotation annotationType, Color color ) {
    Color existing = ( Color )colors.get( annotationType );
    if( existing == null ) {
      setColor( annotationType, color );
    }
  }

  // replaces the color when it is unset or still equals the former default
  private void setColorIfUnchanged( Annotation annotationType,
                                                      Color color,
                                                      Color oldDefaultColor ) {
    // oldDefaultColor must be non-null because equals is called on it; currentColor may be null.
    Color currentColor = ( Color )colors.get( annotationType );
    if( currentColor == null || oldDefaultColor.equals( currentColor ) ) {
      setColor( annotationType, color );
    }
  }

  /**
   * Returns early for a set annotation before the patch is consulted. patch.apply is therefore
   * only called for unset annotations, and its result is what gets stored and persisted.
   */
  private void setDefaultColorIfAbsent( Annotation annotationType,
                                                          Color color,
                                                          @Nullable ColorPatch patch ) {
    Color existing = ( Color )colors.get( annotationType );
    if( existing != null ) {
      return;
    }
    if( patch != null ) {
      color = patch.apply( annotationType, color );
    }
    setColor( annotationType, color );
  }
}
