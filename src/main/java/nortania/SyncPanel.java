/*
 * Panel contract: lines for each side, a combined model, and diffs that can be limited to modified
 * ones. It also adds labelled fragments on a side or on the model, writes text into a
 * StringBuilder, and reports empty and modified state.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SyncPanel {
  @NotNull
  SideLines getLines(@NotNull DiffSide chooser);

  @NotNull
  CombinedView getModel();

  @NotNull
  List getDiffs(boolean modifiedOnly);

  void appendTo(StringBuilder sb);

  void addFragment(@NotNull DiffSide chooser, Label2 diff, int line, boolean toAdd);

  void addFragmentOn(Label2 diff, int line, boolean toAdd);

  @Nullable
  Highlight2 getSideInfo(@NotNull DiffSide chooser);

  boolean isEmpty();

  boolean isModified();
}
