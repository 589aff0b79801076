package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.core.prop.QProperty;

/**
	The registry of every low-level option class, for the low-level properties page; several options are read nowhere
	else at run time, so only this list shows them.
*/
public final class LowLevelOptions
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final List<Supplier<QProperty>> OPTIONS = List.of(
		AllowedMonitorOutsetOption::new, AlternatingRowColorsOption::new, CheckSpaceProp::new,
		ChooserButtonsOption::new, CopySelectionWithCtrlCOption::new, CrSymbolProp::new, CreateJunctionProp::new,
		CompareBinaryFilesProperty::new, DeleteDelayProperty::new, DpiAutoScalingOption::new, DpiFactorOption::new, DrawEofProp::new,
		FocusedSelectionBackgroundOption::new, ForceActiveProperty::new, IgnoreColorsIfSelectedOption::new,
		KeypadCrOption::new, LfSymbolProp::new, LineSpacingOption::new, LongClickPopupOnlyProp::new, MaxFileLengthProperty::new,
		MacOsNavigationKeysOption::new, PopupLongClickTimeoutProp::new, PopupSymbolProp::new,
		ScrollHorizontallyOption::new, ScrollToSelectionOption::new, ShowRwxProperty::new,
		SkipBinaryComparisonOption::new, SpaceSymbolProp::new, TableImageBufferProperty::new, TabSymbolProp::new,
		UnfocusedSelectionBackgroundOption::new, WindowForceActiveProp::new);

	// Constructor -----------------------------------------------------------------------------------------------------
	private LowLevelOptions()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns one instance of every option, sorted by key.
	*/
	public static @NotNull List<QProperty> createAll()
	{
		final List<QProperty> options = new ArrayList<>();
		for (final Supplier<QProperty> option : OPTIONS)
			options.add(option.get());
		options.sort(Comparator.comparing(QProperty::getKey));
		return options;
	}
}
