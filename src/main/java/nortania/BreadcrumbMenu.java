package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Generates a {@linkplain #addEntry(String, ActionId) callback} for each action in a menu or submenu */
public abstract class BreadcrumbMenu extends ContainerNode {
  static final Logger LOG = LoggerFactory.create("q.menuStructure");

  /** Labels of the enclosing submenus, each followed by a separator */
  private final List labelParts = new ArrayList();

  /** Yields the action label. */
  private final ActionLabeler labeler;

  /** Mnemonic style used to translate labels, or {@code null} to keep labels unchanged. */
  @Nullable private final String mnemonic;

  public static Map collectEntries(MenuTree menu, ActionLabeler namer, @Nullable String mnemonic) {
    Map actionToLabel = new HashMap();

    Map labelToAction = new HashMap();
    menu.visitAll(new BreadcrumbCollector(namer, mnemonic, actionToLabel, labelToAction));

    return actionToLabel;
  }

  protected BreadcrumbMenu(@NotNull ActionLabeler labeler, @Nullable String mnemonic) {
    this.labeler = labeler;
    this.mnemonic = mnemonic != null ? MnemonicParser.parse(mnemonic) : null;
  }

  /** Called for each generated action. */
  protected abstract void addEntry(String label, ActionId action);

  @Override
  public void visitAction(@NotNull ActionId action) {
    StringBuilder label = new StringBuilder();
    for (Iterator p = labelParts.iterator(); p.hasNext();)
      label.append((String) p.next());

    String shortLabel = labeler.getLabel(action);
    if (shortLabel.endsWith(Suffixes.ELLIPSIS))
      shortLabel = shortLabel.substring(0, shortLabel.length() - Suffixes.ELLIPSIS.length());

    if (mnemonic != null)
      shortLabel = Translator.translateFull(action.getValue(), shortLabel, WidgetType.menuItem, mnemonic, false);

    label.append(shortLabel);
    addEntry(label.toString(), action);
  }

  /** Adds the submenu's label as a prefix for the items inside it. */
  @Override
  public void visitMenu(@NotNull ActionGroup submenu) {
    String label = submenu.getName();

    if (label != null && mnemonic != null) {
      Pair s = splitSuffix(label);   // split off a trailing menu symbol
      label = Translator.translateFull(null, (String) s.first, WidgetType.menu, mnemonic, true) + (String) s.second;
    }

    labelParts.add(label + " | ");
    super.visitMenu(submenu);
    labelParts.removeLast();
  }

  private static Pair splitSuffix(@NotNull String label) {
    if (label.endsWith(" \u2630"))
      return new Pair(label.substring(0, label.length()-" \u2630".length()), " \u2630");
    if (label.endsWith(" \u25a4"))
      return new Pair(label.substring(0, label.length()-" \u25a4".length()), " \u25a4");
    return new Pair(label, "");
  }
}
