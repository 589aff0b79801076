/*
 * Holds six diff background colour properties on top of the editor colour settings, and fills them
 * with defaults for dark and light themes. The kinds are modified, added and removed, each with a
 * light variant. Each light variant is derived from its base colour with ColorUtil.adjust, so
 * changing a base default also moves its light one. The constructor binds each property to a key
 * in the options backend and registers older keys as legacy. The getters return either a property
 * or its current colour, and a set of pane-facing names maps onto these and the inherited editor
 * colours.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public class DiffColors extends EditorColorSettings
{
	/**
	 * The light-theme base colours are created once per class, and every applyLightDefaults call
	 * reuses them.
	 */
	private static Color modifiedColor = ColorUtil.create( 40, 50, 100 );
	private static Color addedColor = ColorUtil.create( 120, 40, 90 );
	private static Color removedColor = ColorUtil.create( 0, 40, 100 );
	private final ColorProperty modifiedBackground;
	private final ColorProperty modifiedLightBackground;
	private final ColorProperty addedBackground;
	private final ColorProperty addedLightBackground;
	private final ColorProperty removedBackground;
	private final ColorProperty removedLightBackground;

	protected DiffColors( OptionsBackend alias )
	{
		super( alias );
		modifiedBackground = new ColorProperty( alias, "backgroundModified2" );
		modifiedLightBackground = new ColorProperty( alias, "backgroundModifiedLight2" );
		addedBackground = new ColorProperty( alias, "backgroundAdded2" );
		addedLightBackground = new ColorProperty( alias, "backgroundAddedLight2" );
		removedBackground = new ColorProperty( alias, "backgroundRemoved2" );
		removedLightBackground = new ColorProperty( alias, "backgroundRemovedLight2" );

		// The keys without the 2 suffix, and below them the CS keys, are registered as legacy next
		// to the current keys bound above.
		alias.registerLegacy( "backgroundModified" );
		alias.registerLegacy( "backgroundModifiedLight" );
		alias.registerLegacy( "backgroundAdded" );
		alias.registerLegacy( "backgroundAddedLight" );
		alias.registerLegacy( "backgroundRemoved" );
		alias.registerLegacy( "backgroundRemovedLight" );

		alias.registerLegacy( "backgroundModifiedCS" );
		alias.registerLegacy( "backgroundAddedCS" );
		alias.registerLegacy( "backgroundRemovedCS" );
	}

	@Override
	public void applyDarkDefaults()
	{
		// The inherited editor defaults are applied first, then the diff colours are set on top of
		// them.
		super.applyDarkDefaults();

		Color color = ColorUtil.create( 40, 100, 50 );
		applyStyleColor( modifiedBackground, color );
		// Each kind derives its light variant from the same base colour, but with its own factors:
		// 0.3/0.45 here, 0.25/0.7 for added and 0.25/0.6 for removed.
		applyStyleColor( modifiedLightBackground, ColorUtil.adjust( color, 0.3F, 0.45F ) );

		color = ColorUtil.create( 120, 100, 40 );
		applyStyleColor( addedBackground, color );
		applyStyleColor( addedLightBackground, ColorUtil.adjust( color, 0.25F, 0.7F ) );

		color = ColorUtil.create( 0, 100, 50 );
		applyStyleColor( removedBackground, color );
		applyStyleColor( removedLightBackground, ColorUtil.adjust( color, 0.25F, 0.6F ) );
	}

	@Override
	public void applyLightDefaults()
	{
		super.applyLightDefaults();

		// Unlike the dark theme, every light variant here uses the same 0.2/2.0 adjustment of its
		// static base colour.
		applyStyleColor( modifiedBackground, modifiedColor );
		applyStyleColor( modifiedLightBackground, ColorUtil.adjust( modifiedColor, 0.2F, 2.0F ) );
		applyStyleColor( addedBackground, addedColor );
		applyStyleColor( addedLightBackground, ColorUtil.adjust( addedColor, 0.2F, 2.0F ) );
		applyStyleColor( removedBackground, removedColor );
		applyStyleColor( removedLightBackground, ColorUtil.adjust( removedColor, 0.2F, 2.0F ) );
	}

	/**
	 * The colour getters read the property's colour at call time; the matching property getters
	 * hand out the property itself.
	 */
	@NotNull
	public Color getModifiedColor()
	{
		return modifiedBackground.getColor();
	}

	@NotNull
	public ColorProperty getModifiedBackground()
	{
		return this.modifiedBackground;
	}

	@NotNull
	public Color getModifiedLightColor()
	{
		return modifiedLightBackground.getColor();
	}

	@NotNull
	public ColorProperty getModifiedLightBackground()
	{
		return this.modifiedLightBackground;
	}

	@NotNull
	public Color getAddedColor()
	{
		return addedBackground.getColor();
	}

	@NotNull
	public ColorProperty getAddedBackground()
	{
		return this.addedBackground;
	}

	@NotNull
	public Color getAddedLightColor()
	{
		return addedLightBackground.getColor();
	}

	@NotNull
	public ColorProperty getAddedLightBackground()
	{
		return this.addedLightBackground;
	}

	@NotNull
	public Color getRemovedColor()
	{
		return removedBackground.getColor();
	}

	@NotNull
	public ColorProperty getRemovedBackground()
	{
		return this.removedBackground;
	}

	@NotNull
	public Color getRemovedLightColor()
	{
		return removedLightBackground.getColor();
	}

	@NotNull
	public ColorProperty getRemovedLightBackground()
	{
		return this.removedLightBackground;
	}

	// Names the panes read these colours by
	public Color getBackground() { return getBackgroundReadOnly(); }
	/**
	 * The focused background is the editable one, while the plain background above is the
	 * read-only one.
	 */
	public Color getFocusedBackground() { return getBackgroundEditable(); }
	public boolean isCurrentLineHighlighted() { return isHighlightCurrentLine(); }
	public Color getCurrentLineColor() { return getBackgroundCurrentLine(); }
	/**
	 * The light flag picks the light variant of each kind; the block colours below always use the
	 * base variant.
	 */
	public Color getAddedTextColor( boolean light ) { return light ? getAddedLightColor() : getAddedColor(); }
	public Color getRemovedTextColor( boolean light ) { return light ? getRemovedLightColor() : getRemovedColor(); }
	public Color getModifiedTextColor( boolean light ) { return light ? getModifiedLightColor() : getModifiedColor(); }
	public Color getAddedBlockColor() { return getAddedColor(); }
	public Color getRemovedBlockColor() { return getRemovedColor(); }
	public Color getModifiedBlockColor() { return getModifiedColor(); }
	/**
	 * Filler and border reuse the inherited text and whitespace foreground colours rather than any
	 * diff colour.
	 */
	public Color getFillerColor() { return getForegroundText(); }
	public Color getBorderColor() { return getForegroundWhitespace(); }
}
