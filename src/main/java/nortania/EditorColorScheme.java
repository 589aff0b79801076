/*
 * Adds three background colours, two for conflicts and one for review comments, to the colours
 * DiffColors keeps, each a ColorProperty stored under its own key in the options node. The
 * use…Defaults methods fill in the base defaults and then these three, and the get…Attribute
 * accessors give each colour the name the settings page uses.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** The editor and diff colours as the colour settings page edits them: each colour as an attribute property. */
public final class EditorColorScheme extends DiffColors
{
	private final ColorProperty conflict;
	private final ColorProperty conflictLight;
	private final ColorProperty reviewComment;

	/**	A scheme kept only in memory.	*/
	public EditorColorScheme()
	{
		// Every property of this scheme then reads and writes that new ColorSettings node.
		this(new ColorSettings());
	}

	public EditorColorScheme(@NotNull OptionsBackend node)
	{
		super(node);
		// These keys say where each colour is stored in the node; renaming one leaves colours
		// saved under the old key unread.
		conflict = new ColorProperty(node, "backgroundConflict2");
		conflictLight = new ColorProperty(node, "backgroundConflictLight2");
		reviewComment = new ColorProperty(node, "backgroundReviewComment");
	}

	public void useDarkDefaults()
	{
		// The base defaults come first, then fixed values for the three colours of this class.
		applyDarkDefaults();
		applyStyleColor(conflict, ColorUtil.create(0, 100, 60));
		applyStyleColor(conflictLight, ColorUtil.create(0, 60, 40));
		applyStyleColor(reviewComment, ColorUtil.create(50, 60, 40));
	}

	public void useLightDefaults()
	{
		applyLightDefaults();
		// The same three colours as in useDarkDefaults, with the values for the light look.
		applyStyleColor(conflict, ColorUtil.create(0, 60, 100));
		applyStyleColor(conflictLight, ColorUtil.create(0, 20, 100));
		applyStyleColor(reviewComment, ColorUtil.create(50, 30, 100));
	}

	/**
	 * These accessors only rename: each returns a property DiffColors already holds, so edits
	 * through them change the base scheme.
	 */
	public ColorProperty getTextAttribute() { return getForegroundTextProperty(); }
	public ColorProperty getGutterTextAttribute() { return getForegroundGutterProperty(); }
	public ColorProperty getWhitespaceAttribute() { return getForegroundWhitespaceProperty(); }
	public ColorProperty getTrailingWhitespaceAttribute() { return getForegroundTrailingWhitespaceProperty(); }
	public ColorProperty getCompactSeparatorAttribute() { return getForegroundCompactSeparatorProperty(); }
	public ColorProperty getEditableAttribute() { return getBackgroundEditableProperty(); }
	public ColorProperty getReadOnlyAttribute() { return getBackgroundReadOnlyProperty(); }
	public ColorProperty getGutterBackgroundAttribute() { return getBackgroundGutterProperty(); }
	public ColorProperty getCurrentLineAttribute() { return getBackgroundCurrentLineProperty(); }
	public ColorProperty getModifiedAttribute() { return getModifiedBackground(); }
	public ColorProperty getModifiedLightAttribute() { return getModifiedLightBackground(); }
	public ColorProperty getAddedAttribute() { return getAddedBackground(); }
	public ColorProperty getAddedLightAttribute() { return getAddedLightBackground(); }
	public ColorProperty getRemovedAttribute() { return getRemovedBackground(); }
	public ColorProperty getRemovedLightAttribute() { return getRemovedLightBackground(); }
	/**
	 * Only these three properties belong to this class itself.
	 */
	public ColorProperty getConflictAttribute() { return conflict; }
	public ColorProperty getConflictLightAttribute() { return conflictLight; }
	public ColorProperty getCompactSeparatorBackgroundAttribute() { return getBackgroundCompactSeparatorProperty(); }
	public ColorProperty getReviewCommentAttribute() { return reviewComment; }
}
