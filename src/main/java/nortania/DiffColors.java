package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public class DiffColors extends EditorColorSettings
{
	private static Color modifiedColor = ColorUtil.create( 40, 50, 100 );
	private static Color addedColor = ColorUtil.create( 120, 40, 90 );
	private static Color removedColor = ColorUtil.create( 0, 40, 100 );
	private final ColorSetting modifiedBackground;
	private final ColorSetting modifiedLightBackground;
	private final ColorSetting addedBackground;
	private final ColorSetting addedLightBackground;
	private final ColorSetting removedBackground;
	private final ColorSetting removedLightBackground;

	protected DiffColors( OptionsBackend alias )
	{
		super( alias );
		modifiedBackground = new ColorSetting( alias, "backgroundModified2" );
		modifiedLightBackground = new ColorSetting( alias, "backgroundModifiedLight2" );
		addedBackground = new ColorSetting( alias, "backgroundAdded2" );
		addedLightBackground = new ColorSetting( alias, "backgroundAddedLight2" );
		removedBackground = new ColorSetting( alias, "backgroundRemoved2" );
		removedLightBackground = new ColorSetting( alias, "backgroundRemovedLight2" );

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
		super.applyDarkDefaults();

		Color color = ColorUtil.create( 40, 100, 50 );
		applyStyleColor( modifiedBackground, color );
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

		applyStyleColor( modifiedBackground, modifiedColor );
		applyStyleColor( modifiedLightBackground, ColorUtil.adjust( modifiedColor, 0.2F, 2.0F ) );
		applyStyleColor( addedBackground, addedColor );
		applyStyleColor( addedLightBackground, ColorUtil.adjust( addedColor, 0.2F, 2.0F ) );
		applyStyleColor( removedBackground, removedColor );
		applyStyleColor( removedLightBackground, ColorUtil.adjust( removedColor, 0.2F, 2.0F ) );
	}

	@NotNull
	public Color getModifiedColor()
	{
		return modifiedBackground.get();
	}

	@NotNull
	public ColorSetting getModifiedBackground()
	{
		return this.modifiedBackground;
	}

	@NotNull
	public Color getModifiedLightColor()
	{
		return modifiedLightBackground.get();
	}

	@NotNull
	public ColorSetting getModifiedLightBackground()
	{
		return this.modifiedLightBackground;
	}

	@NotNull
	public Color getAddedColor()
	{
		return addedBackground.get();
	}

	@NotNull
	public ColorSetting getAddedBackground()
	{
		return this.addedBackground;
	}

	@NotNull
	public Color getAddedLightColor()
	{
		return addedLightBackground.get();
	}

	@NotNull
	public ColorSetting getAddedLightBackground()
	{
		return this.addedLightBackground;
	}

	@NotNull
	public Color getRemovedColor()
	{
		return removedBackground.get();
	}

	@NotNull
	public ColorSetting getRemovedBackground()
	{
		return this.removedBackground;
	}

	@NotNull
	public Color getRemovedLightColor()
	{
		return removedLightBackground.get();
	}

	@NotNull
	public ColorSetting getRemovedLightBackground()
	{
		return this.removedLightBackground;
	}
}
