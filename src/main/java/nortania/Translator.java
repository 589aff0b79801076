/*
 * Translates UI strings into one of three supported locales. It looks up a key built from the
 * window, widget type, optional context and text in tables read from .po/.pot mapping files.
 * initialize must run first: it picks the locale from the i18n property and loads both the locale
 * table and the master template, and until it sets activeLocale every translate call returns its
 * input unchanged. translate and translate2 derive a window key and collectability from the SWT
 * shell and pass on to translateFull, which strips decorations, resolves the key and puts the
 * decorations back. In development or collect-only mode translateFull also records strings missing
 * from the template and strings whose template text differs, and a delayed task rewrites those two
 * files.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Translator {
  public final static Locale chineseLocale = Locale.SIMPLIFIED_CHINESE;
  public final static Locale japaneseLocale = Locale.JAPAN;
  public final static Locale russianLocale = Locale.forLanguageTag("ru-RU");

  public final static String i18nProperty = SystemProperties.getPropertyName("i18n");
  private final static boolean dualLanguage = SystemProperties.getBoolean("i18n.dualLanguage", false);
  private final static String dualLanguageSeparator = SystemProperties.getString("i18n.dualLanguage.separator", "|");
  private final static int dualLanguageEnglishMax = SystemProperties.getInt("i18n.dualLanguage.englishMax", 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
  private final static int logActivitiesSize = SystemProperties.getInt("i18n.logActivitiesSize", 0, Integer.MAX_VALUE, 10);
  private final static boolean collectUnknownOnly = SystemProperties.getBoolean("debug.i18n.collectUnknownOnly", false);
  private final static boolean markUntranslated = SystemProperties.getBoolean("debug.i18n.markUntranslated", false);
  private final static boolean markUnmapped = SystemProperties.getBoolean("debug.i18n.markUnmapped", false);
  private final static boolean markTranslatable = SystemProperties.getBoolean("debug.i18n.markTranslatable", false);
  private final static String developmentDir = SystemProperties.getString("debug.i18n.development", null);
  private final static String markerUntranslated = SystemProperties.getString("debug.i18n.markerUntranslated", "■ ");
  private final static String markerUnmapped = SystemProperties.getString("debug.i18n.markerUnmapped", "□ ");
  private final static String markerTranslatable = SystemProperties.getString("debug.i18n.markerTranslatable", "✨");
  private final static String markerNeedsReview = SystemProperties.getString("debug.i18n.markerNeedsReview", "\u2690");

  /**
   * True when strings are recorded for the unknown and mismatch files; only then does
   * translateFull reload mappings and track entries, otherwise it takes the short lookup path.
   */
  private final static boolean collecting = collectUnknownOnly || developmentDir!=null;
  /**
   * Filled by initialize in development mode with each master pattern name and its mapping value,
   * in the order sortPatterns gives.
   */
  private final static Map translations = new HashMap();
  /**
   * Maps an escaped lookup key to a MappingEntry for each collectable string that has no master
   * translation; guarded by synchronizing on the map itself, both here and in the rewrite task.
   */
  private final static Map unknownMappings = new HashMap();
  /**
   * Maps an escaped lookup key to a MappingEntry holding the English text and a master translation
   * that differs from it; guarded by synchronizing on the map.
   */
  private final static Map mismatchMappings = new HashMap();
  /**
   * Holds the most recent activity names, at most logActivitiesSize of them, copied into each new
   * unknown or mismatch entry.
   */
  private final static List recentActivities = new LinkedList();

  private static Locale defaultLocale;
  private static Locale activeLocale;
  private static Locale developmentLocale;
  /**
   * Path of the locale's .po file in development mode; it is null otherwise, which disables
   * reloadMappingsIfChanged.
   */
  private static @Nullable Path mappingDir;
  /**
   * initialize does not set this or mappingDirSize, so both start at 0 and the first collecting
   * lookup compares the file against 0.
   */
  private static long mappingDirModified;
  private static long mappingDirSize;
  /**
   * Unknown and mismatch output files are set only in development mode, and scheduleRewrite does
   * nothing while either is null.
   */
  private static @Nullable Path unknownFile;
  private static @Nullable Path mismatchFile;
  private static int buildNumber;
  /**
   * Table for the active locale; masterMappings holds the messages.pot template, whose literal
   * mapping for a key is passed into every resolve call.
   */
  private static MappingTable mappings = MappingTable.create();
  private static MappingTable masterMappings = MappingTable.create();
  private static DelayedTask rewriteTask;
  private static Class resourceClass;

  /**
   * Null or "true" selects the JVM default locale, but only if it is one of the three supported
   * ones, and "false" turns translation off. Any other value is read as a language tag with
   * underscores allowed, so "ja_JP" becomes "ja-JP", which equals japaneseLocale. defaultLocale is
   * set only by initialize, so before that the default case yields null.
   */
  @Nullable
  public static Locale parseLocale(@Nullable String locale) {
    if (locale==null || "true".equals(locale))
      return isSupportedLocale(defaultLocale) ? defaultLocale : null;
    if ("false".equals(locale))
      return null;
    return Locale.forLanguageTag(locale.replace("_", "-"));
  }

  /**
   * Stores the resource class, default locale and build, then chooses where the locale table comes
   * from. A supported locale reads /i18n/<code>.po from the classpath. An unsupported one is
   * accepted only with the development directory and reads that directory's file, creating it
   * empty if its parent exists. Every early return leaves activeLocale null, which turns
   * translation off.
   */
  @SuppressWarnings("unchecked")
  public static void initialize(@NotNull Class resourceClass, @NotNull String product, int build, @NotNull Logger log) throws IOException {
    Translator.resourceClass = resourceClass;
    defaultLocale = Locale.getDefault();
    buildNumber = build;
    Locale locale = parseLocale(SystemProperties.getString("i18n", null));
    if (locale==null) {
      log.info("Internationalization turned off.");
      return;
    }
    // Development directory from debug.i18n.development; its presence switches on file-based
    // tables, reloading and collection.
    final Path dir = developmentDir!=null?Paths.get(developmentDir):null;
    InputStream path;

    if (!isSupportedLocale(locale)) {
      if (dir==null) {
        log.warn("Internationalization property '"+i18nProperty+"' only works in combination with development mode.");
        return;
      }
      developmentLocale = locale;
      final Path file = dir.resolve(getMappingFileName(locale, null));
      if (!Files.isRegularFile(file)) {
        final Path parent = file.getParent();
        if (!Files.isDirectory(parent)) {
          log.warn("Directory '"+parent+"' does not exist");
          return;
        }
        log.info("Creating empty mapping file '"+file+"'");
        Files.createFile(file);
      }
      try {
        path = Files.newInputStream(file);
      }
      catch (IOException ioe) {
        log.warn("Could not open '"+file+"'");
        return;
      }
    }
    else {
      path = getMappingResource(locale);
    }

    // A supported locale without a bundled .po resource ends here.
    if (path==null) {
      log.error("Missing mapping file '"+locale+"'");
      return;
    }
    activeLocale = locale;
    log.info("Internationalization set to '"+locale.toLanguageTag()+"'");

    final String mappingFile = getMappingFileName(activeLocale, null);
    // Without a development directory, both tables come from the classpath and no collection files
    // are set up. With one, the opened stream is only closed, and the table is read from the
    // directory file instead so it can be reloaded later.
    try (final InputStream is = path) {
      if (dir==null) {
        mappings = readMappings(is, false, mappingFile, log);
        try (final InputStream ims = resourceClass.getResourceAsStream("/i18n/messages.pot")) {
          masterMappings = readMappings(Check.notNull(ims), true, "messages.pot", log);
        }
        return;
      }
      Files.createDirectories(dir);
      mappingDir = PathUtils.resolve(dir, mappingFile);
    }

    mappings = readMappings(mappingDir, log);

    // Dots in the product name become underscores, so product "a.b" gives the files "unknown.a_b"
    // and "mismatch.a_b".
    final String tmp = product.replace(".", "_");
    unknownFile = dir.resolve("unknown."+tmp);
    mismatchFile = dir.resolve("mismatch."+tmp);
    PathUtils.ensureExists(unknownFile);
    PathUtils.ensureExists(mismatchFile);

    // The master template is read from the development directory here and checked with validate
    // outside release builds.
    try (final InputStream file = Files.newInputStream(dir.resolve("messages.pot"))) {
      masterMappings = readMappings(file, true, "master", log);
      if (!Flags.isRelease()) {
        MappingTable.validate(masterMappings);
      }
      for (String name: (List<String>)MappingTable.sortPatterns(masterMappings.getPatternNames())) {
        WildcardPattern pattern = masterMappings.getPattern(name);
        NameMapping mapping = masterMappings.getMappingFor(pattern);
        translations.put(name, mapping.getValue());
      }
      // Entries saved by earlier runs are loaded and pruned: unknown ones the template now covers,
      // and mismatches that are no longer in the template or are also unknown. Any removal
      // triggers a rewrite.
      loadMappings(unknownFile, unknownMappings, log);
      loadMappings(mismatchFile, mismatchMappings, log);
      boolean modified = false;
      modified |= removeMatching(unknownMappings, (Function<String, Boolean>) name -> masterMappings.getPattern(name)!=null);
      modified |= removeMatching(mismatchMappings, (Function<String, Boolean>) name -> {
        WildcardPattern m = masterMappings.getPattern(name);
        if (m==null)
          return true;
        Object entry = unknownMappings.get(name);
        return entry!=null;
      });
      if (modified) {
        scheduleRewrite();
      }
    }
  }

  /**
   * Null stays null; anything else goes through translate2 without context.
   */
  @Nullable
  public static String translate(@Nullable String value, @NotNull WidgetType type, @Nullable Composite component) {
    if (value==null)
      return null;
    return translate2(null, value, type, component);
  }

  @Nullable
  public static String translate(@Nullable String context, @Nullable String value, @NotNull WidgetType type, @Nullable Composite component) {
    if (value==null)
      return null;
    return translate2(context, value, type, component);
  }

  @NotNull
  public static String translate2(@NotNull String value, @NotNull WidgetType type, @Nullable Composite component) {
    return translate2(null, value, type, component);
  }

  /**
   * The window key comes from the shell's window-key data when it is a String; otherwise menus and
   * menu items on macOS share the key "wnd" and everything else has none. A string is collectable
   * unless its shell carries the ignore marker, and strings with no shell are collectable.
   */
  @NotNull
  public static String translate2(@Nullable String context, @NotNull String value, @NotNull WidgetType type, @Nullable Composite component) {
    if (activeLocale==null || PathMatcher.isEmpty(value))
      return value;
    final Shell shell = component!=null?findShell(component):null;
    Object windowKey = shell!=null?shell.getData("smartgit.wndKey"):null;
    if (!(windowKey instanceof String)) {
      windowKey = (type==WidgetType.menu || type==WidgetType.menuItem) && Platform2.isMac()?"wnd":null;
    }
    return translateFull(context, value, type, (String)windowKey, shell==null || shell.getData("smartgit.wndIgnore")==null);
  }

  /**
   * Returns value unchanged while no locale is active or value is empty. Otherwise it removes
   * decorations and mnemonics, builds the lookup key, resolves it in the locale table against the
   * template's literal mapping, and wraps the result in the removed decorations.
   */
  @NotNull
  public static String translateFull(@Nullable String context, @NotNull String value, @NotNull WidgetType type, @Nullable String windowKey, boolean collectable) {
    if (activeLocale==null || PathMatcher.isEmpty(value))
      return value;
    final StringBuilder key = new StringBuilder();
    final StringBuilder suffix = new StringBuilder();
    // Decorations are stripped twice so that one uncovered by the first pass also moves out. A
    // button "Go" followed by two ellipsis markers keeps "Go", with both markers in suffix; key
    // collects the leading part.
    value = stripDecorations(type, stripDecorations(type, value, key, suffix), key, suffix);
    value = removeMnemonics(type, value);

    LookupKey name = buildLookupKey(context, value, type, windowKey);
    // Short path with no reload and no recording: resolve and join only.
    if (!collecting) {
      final NameMapping mapping = masterMappings.getLiteralMapping(name.key);
      MappingKey translation = mappings.resolve(name.key, mapping, value);
      return joinWithMarkers(translation==null?value:translation.name, value, key, suffix);
    }

    // Collecting path: the locale file is reread if it changed on disk, then the template's own
    // translation decides what is recorded.
    reloadMappingsIfChanged();
    NameMapping mapping = masterMappings.getLiteralMapping(name.key);
    MappingKey masterTranslation = masterMappings.resolve(name.key, mapping, value);
    if (masterTranslation==null) {
      LookupKey cleanName = buildLookupKey(context, value, type, windowKey);
      NameMapping cleanMapping = masterMappings.getLiteralMapping(cleanName.key);
      if (masterMappings.resolve(cleanName.key, cleanMapping, value)!=null) {
        mapping = cleanMapping;
        name = cleanName;
      }
    }
    boolean modified = false;
    synchronized (mismatchMappings) {
      // A mismatch is kept only while the template text differs from the English value. The stored
      // entry counts as a change when it is new or its escaped text or translation changed.
      if (masterTranslation==null || masterTranslation.name.equals(value)) {
        MappingEntry old = (MappingEntry)mismatchMappings.remove(name.escapedKey);
        modified = old!=null;
      }
      else {
        final String filtered = PatternReader.escape(value, false);
        final String newValue = PatternReader.escape(masterTranslation.name, false);
        MappingEntry old = (MappingEntry)mismatchMappings.put(name.escapedKey, new MappingEntry(filtered, newValue, List.copyOf(recentActivities), false));
        modified = old==null || !Objects.equals(filtered, old.getText()) || !Objects.equals(newValue, old.getTranslation());
      }
    }
    synchronized (unknownMappings) {
      // Strings the template covers, or that are not collectable, leave the unknown list. Others
      // are stored with no translation, and only a new key counts as a change, so a refreshed
      // activity list alone does not trigger a rewrite.
      if (!collectable || masterTranslation!=null) {
        Object old = unknownMappings.remove(name.escapedKey);
        modified |= old!=null;
      } else {
        String filtered = PatternReader.escape(value, false);
        Object old = unknownMappings.put(name.escapedKey, new MappingEntry(filtered, null, List.copyOf(recentActivities), false));
        modified |= old==null;
      }
    }
    MappingKey translation = mappings.resolve(name.key, mapping, value);
    if (modified) {
      scheduleRewrite();
    }

    // Untranslated marking applies when the template knows the string but the locale table has no
    // translation, or returns the template's name without ignoreCase.
    boolean untranslatable = markUntranslated && collectable && masterTranslation!=null && (translation==null || Objects.equals(masterTranslation.name, translation.name) && !translation.ignoreCase);
    // Collect-only mode shows the original English with at most one marker, skipping the locale
    // translation and dual-language output.
    if (collectUnknownOnly) {
      if (untranslatable) {
        value = markerUntranslated + value;
      } else {
        if (markUnmapped && masterTranslation==null)
          value = markerUnmapped + value;
        else if (markTranslatable && collectable)
          value = markerTranslatable + value;
      }
      return key.toString() + value + suffix.toString();
    }
    String translated = translation!=null?translation.name:value;
    if (untranslatable) {
      translated = markerUntranslated + translated;
    }
    else if (markTranslatable && collectable && masterTranslation==null) {
      translated = markerTranslatable + translated;
    }
    // Optional mappings from either table put the needs-review marker in front of any other
    // marker.
    if (translation!=null && translation.optional || masterTranslation!=null && masterTranslation.optional) {
      translated = markerNeedsReview + translated;
    }
    return joinWithMarkers(translated, value, key, suffix);
  }

  /**
   * Only zh_CN, ja_JP and ru_RU count. Comparison uses Locale.equals, so a language without a
   * country, such as "ja", is not supported.
   */
  public static boolean isSupportedLocale(@Nullable Locale locale) {
    if (locale==null)
      return false;
    return chineseLocale.equals(locale) || japaneseLocale.equals(locale) || russianLocale.equals(locale);
  }

  public static boolean isCollecting() {
    return collecting;
  }

  /**
   * Does nothing unless collecting. With logActivitiesSize 10 the eleventh call drops the oldest
   * entry; with 0 every activity is dropped at once.
   */
  public static void recordActivity(String activity) {
    if (!collecting)
      return;
    synchronized (recentActivities) {
      recentActivities.add(activity);
      while (recentActivities.size() > logActivitiesSize) {
        recentActivities.removeFirst();
      }
    }
  }

  /**
   * Iterates over a copy of the keys so entries can be removed from map inside the loop; returns
   * whether anything was removed.
   */
  private static boolean removeMatching(@NotNull Map map, @NotNull Function predicate) {
    boolean modified = false;
    for (String name: new HashSet<String>(map.keySet())) {
      if ((Boolean)predicate.apply(name)) {
        map.remove(name);
        modified = true;
      }
    }
    return modified;
  }

  @Nullable
  private static InputStream getMappingResource(@NotNull Locale locale) {
    String fileName = "/i18n/"+getMappingFileName(locale, null);
    return resourceClass.getResourceAsStream(fileName);
  }

  /**
   * Locale.JAPAN gives "ja_JP.po", and with suffix "x" gives "ja_JP_x.po".
   */
  @NotNull
  private static String getMappingFileName(@NotNull Locale locale, @Nullable String suffix) {
    return getLocaleCode(locale)+(suffix!=null?"_"+suffix:"")+".po";
  }

  /**
   * Joins language and country with an underscore; a locale with no country ends in the
   * underscore, as in "ru_".
   */
  @NotNull
  private static String getLocaleCode(@NotNull Locale locale) {
    return locale.getLanguage()+"_"+locale.getCountry();
  }

  /**
   * In dual-language mode a translated string follows its English form, which PathMatcher.shorten
   * limits to dualLanguageEnglishMax: "Open" with translation T and separator "|" gives "Open|T".
   * Untranslated strings, and every string in normal mode, keep only value; both cases are wrapped
   * in prefix and suffix.
   */
  @NotNull
  private static String joinWithMarkers(@NotNull String value, @NotNull String english, @NotNull StringBuilder prefix, @NotNull StringBuilder suffix) {
    final String a = prefix.toString();
    final String b = suffix.toString();
    if (dualLanguage && !english.equals(value)) {
      return a+ PathMatcher.shorten(english, 0, dualLanguageEnglishMax)+dualLanguageSeparator+value+b;
    }
    else {
      return a+value+b;
    }
  }

  /**
   * Moves leading whitespace to prefix. For menus, a tab not at the start moves to suffix along
   * with everything after it, and a trailing ellipsis E is then inserted before that, so
   * "OpenE\tCtrl+O" leaves "Open" with suffix "E\tCtrl+O". Buttons lose a trailing ellipsis, and
   * toolbar tips lose everything from the first three spaces on.
   */
  private static String stripDecorations(WidgetType type, String value, StringBuilder prefix, StringBuilder suffix) {
    int n = 0;
    while (n<value.length() && Character.isWhitespace(value.charAt(n)))
      n++;
    if (n>0) {
      prefix.append(value.substring(0, n));
      value = value.substring(n);
    }
    if (type==WidgetType.menu || type==WidgetType.menuItem) {
      n = value.indexOf("\t");
      if (n>0) {
        suffix.append(value.substring(n));
        value = value.substring(0, n);
      }
      if (value.endsWith(UiStrings.ELLIPSIS)) {
        n = value.length()-UiStrings.ELLIPSIS.length();
        suffix.insert(0, value.substring(n));
        value = value.substring(0, n);
      }
    }
    if (type==WidgetType.button && value.endsWith(UiStrings.ELLIPSIS)) {
      n = value.length()-UiStrings.ELLIPSIS.length();
      suffix.append(value.substring(n));
      value = value.substring(0, n);
    }
    if (type==WidgetType.toolBarTip) {
      n = value.indexOf("   ");
      if (n>0) {
        suffix.append(value.substring(n));
        value = value.substring(0, n);
      }
    }
    return value;
  }

  /**
   * Deletes every '&' in menu text, rescanning from the start each time, so "&File" becomes "File"
   * and a doubled "&&" is removed completely.
   */
  private static String removeMnemonics(WidgetType type, String value) {
    if (type==WidgetType.menu || type==WidgetType.menuItem) {
      for (int n=value.indexOf("&"); n>=0; n=value.indexOf("&")) {
        value = value.substring(0, n)+value.substring(n+1);
      }
    }
    return value;
  }

  /**
   * Builds two parallel strings: key with raw text for table lookups, and escapedKey, escaped by
   * PatternReader, which keys the unknown and mismatch maps. The layout is window key, ".", widget
   * code, normalized context, then the quoted value, so window "wnd", menuItem, no context and
   * "Open" give wnd.mni"Open".
   */
  @NotNull
  private static LookupKey buildLookupKey(@Nullable String context, @NotNull String value, @NotNull WidgetType type, @Nullable String windowKey) {
    final StringBuilder a = new StringBuilder();
    final StringBuilder b = new StringBuilder();
    {
      String wk = null, wb = null;
      if (windowKey!=null) {
        // A window key ending in a quote has its quoted part escaped only in the escaped key; any
        // other window key must already be its own wildcard pattern source, which Check.isTrue
        // enforces.
        if (windowKey.endsWith("\"")) {
          int p = windowKey.indexOf("\"");
          String w = windowKey.substring(p+1, windowKey.length()-1);
          wk = windowKey.substring(0, p)+"\""+w+"\"";
          wb = windowKey.substring(0, p)+"\""+PatternReader.escape(w, true)+"\"";
        }
        else {
          Check.isTrue(WildcardPattern.match(windowKey).getSource().equals(windowKey));
          wk = wb = windowKey;
        }
      }
      if (wk!=null) {
        appendPair(wk, wb, a, b);
        appendPair(".", ".", a, b);
      }
    }
    appendPair(type.code, type.code, a, b);
    if (context!=null) {
      appendPair(PathMatcher.normalize(context), PathMatcher.normalize(context), a, b);
    }
    appendQuoted(value, a, b);
    return new LookupKey(a.toString(), b.toString());
  }

  private static void appendQuoted(@NotNull String value, StringBuilder a, StringBuilder b) {
    appendPair("\"", "\"", a, b);
    appendPair(value, PatternReader.escape(value, true), a, b);
    appendPair("\"", "\"", a, b);
  }

  private static void appendPair(String path, String value, StringBuilder a, StringBuilder b) {
    a.append(path);
    b.append(value);
  }

  /**
   * Walks up the parent chain to the first Shell, or returns null if none is found.
   */
  @Nullable
  private static Shell findShell(Composite parent) {
    while (parent!=null) {
      if (parent instanceof Shell)
        return (Shell)parent;
      parent = parent.getParent();
    }
    return null;
  }

  /**
   * Does nothing outside development mode. The task is created once with a 1000 ms argument and
   * restarted on each call; when it runs, it writes both maps under their locks.
   */
  private static void scheduleRewrite() {
    if (unknownFile==null || mismatchFile==null)
      return;
    if (rewriteTask==null) {
      rewriteTask = DelayedTask.create(1000L, () -> {
        Logger log = createLogger();

        synchronized (unknownMappings) {
          int build = buildNumber;
          // An existing unknown file keeps the build from its header: leading '#' lines are
          // scanned for "BUILD: n", and the first parsable number wins. If none is found or
          // reading fails, 0 is written, while a missing file gets the current buildNumber.
          if (PathUtils.getLastModified(unknownFile)>0) {
            build = 0;
            try (BufferedReader r = Files.newBufferedReader(unknownFile)) {
              String l = r.readLine();
              while (l!=null && l.startsWith("#")) {
                l = l.substring(1).trim();
                String prefix = "BUILD: ";
                if (l.startsWith(prefix)) {
                  try {
                    build = Integer.parseInt(l.substring(prefix.length()).trim());
                    break;
                  }
                  catch (NumberFormatException e) {
                    // ignore
                  }
                }
                l = r.readLine();
              }
            }
            catch (IOException e) {
              // ignore
            }
          }
          try {
            String comment = "DON'T EDIT, this file will be rewritten!\n\nBUILD: " + build + "\n";
            writeMappings(unknownFile, unknownMappings, comment, log);
          }
          catch (IOException e) {
            log.error(e.getMessage(), e);
          }
        }

        synchronized (mismatchMappings) {
          try {
            writeMappings(mismatchFile, mismatchMappings, "DON'T EDIT, this file will be rewritten!\n", log);
          }
          catch (IOException e) {
            log.error(e.getMessage(), e);
          }
        }
      });
    }
    rewriteTask.restart();
  }

  /**
   * Compares the locale file's modification time and size with the stored snapshot and rereads it
   * on any difference. Since the snapshot is updated first, a read error leaves an empty table, so
   * lookups fall back to English until the file changes again.
   */
  private static void reloadMappingsIfChanged() {
    if (mappingDir==null)
      return;
    if (PathUtils.getLastModified(mappingDir)!=mappingDirModified || PathUtils.getSize(mappingDir)!=mappingDirSize) {
      Logger log = createLogger();
      try {
        mappingDirSize = PathUtils.getSize(mappingDir);
        mappingDirModified = PathUtils.getLastModified(mappingDir);
        mappings = readMappings(mappingDir, log);
      } catch (IOException e) {
        mappings = MappingTable.create();
        log.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Both readMappings overloads and loadMappings wrap MappingIO and log the elapsed milliseconds.
   */
  @NotNull
  private static MappingTable readMappings(InputStream is, boolean isTemplate, String name, Logger logger) throws IOException {
    long start = System.currentTimeMillis();
    MappingTable table = MappingIO.read(is, isTemplate);
    long end = System.currentTimeMillis();
    logger.info("Mappings '"+name+"' read in "+(end-start)+"ms");
    return table;
  }

  @NotNull
  private static MappingTable readMappings(Path file, Logger logger) throws IOException {
    long start = System.currentTimeMillis();
    MappingTable table = MappingIO.read(file);
    long end = System.currentTimeMillis();
    logger.info("Mappings '"+file.toString()+"' read in "+(end-start)+"ms");
    return table;
  }

  private static void loadMappings(Path file, Map map, Logger logger) throws IOException {
    long start = System.currentTimeMillis();
    MappingIO.readEntries(file, map);
    long end = System.currentTimeMillis();
    logger.info("Mappings '"+file.toString()+"' read in "+(end-start)+"ms");
  }

  /**
   * Writes map with comment as its header through MappingIO, logging the time taken.
   */
  private static void writeMappings(Path file, Map map, String comment, Logger logger) throws IOException {
    long start = System.currentTimeMillis();
    MappingIO.writeEntries(file, map, comment);
    long end = System.currentTimeMillis();
    logger.info("Mappings '"+file.getFileName().toString()+"' written in "+(end-start)+"ms");
  }

  private static Logger createLogger() {
    return LoggerFactory.getLogger("i18n");
  }
}
