/*
 * Resolves headings to MappingKeys through wildcard patterns. addPattern puts literal patterns,
 * with their alternatives expanded, into an exact-match table, and files wildcard patterns in
 * buckets keyed by the dotted prefix before their first wildcard. resolve tries the exact table
 * first, then the heading's prefix bucket, then the empty-prefix bucket, and takes the first
 * pattern that matches. validate confirms that each pattern's $ groups equal its mapping's groups.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MappingTable {
	
	public static MappingTable create() {
		return new MappingTable();
	}

	/**
	 * Literal patterns report no groups, so their mappings must have none either.
	 */
	public static void validate(MappingTable mappingTable) throws IOException {
		for (WildcardPattern pattern : (Set<WildcardPattern>) mappingTable.mappingsByPattern.keySet()) {
			NameMapping mapping = mappingTable.getMappingFor(pattern);
			if (!pattern.getGroups().equals(mapping.getGroups())) {
				throw new IOException("Pattern '" + pattern + "' groups does not match mapping '" + mapping + "' groups");
			}
		}
	}
	
	/** Sorts pattern names by whether they start with "*", then by their text
	 *  with the first alternatives group marked by "ZZZ".
	 */
	public static List sortPatterns(Set patternNames) {
		return ListUtils.sorted(patternNames, (Comparator<String>) (o1, o2) -> {
			int compared = NaturalOrder.compareBooleans(o1.startsWith("*"), o2.startsWith("*"));
			if (compared != 0) {
				return compared;
			}
			return sortKey(o1).compareTo(sortKey(o2));
		});
	}

	private final Map literalMappings = new HashMap<>();
	private final Map patternsByName = new HashMap<>();
	private final Map prefixBuckets = new HashMap<>();
	private final Map mappingsByPattern = new HashMap<>();

	private MappingTable() {
	}

	public void addPattern(WildcardPattern pattern, NameMapping mapping) {
		this.patternsByName.put(pattern.getSource(), pattern);
		NameMapping oldMapping = (NameMapping) this.mappingsByPattern.put(pattern, mapping);
		Set literals = pattern.getLiterals();
		if (literals != null) {
			for (String key : (Set<String>) literals) {
				// Example: "a.(b|c)" stores the mapping under "a.b" and "a.c", replacing any
				// earlier mapping for that text.
				literalMappings.put(key, mapping);
			}
		} else if (oldMapping == null) {
			try {
				// Example: "x.(a|b).*" has the prefix "x.(a|b)", which parses to "x.a" and "x.b",
				// so the pattern joins both buckets. A parse failure is rethrown as
				// IllegalOptionException.
				String source = prefixOf(pattern.getSource());
				Set prefixes = WildcardPattern.parse(source).getLiterals();
				if (prefixes == null) {
					prefixes = Collections.singleton(source);
				}
				for (String prefix : (Set<String>) prefixes) {
					List bucket = Check.notNull(this.getBucket(prefix, true));
					bucket.add(pattern);
				}
			} catch (IOException e) {
				throw new IllegalOptionException(e);
			}
		}
	}
	
	@Nullable
	public MappingKey resolve(@NotNull String heading, @Nullable NameMapping fromMapping, @Nullable String fromName) {
		MappingKey result = this.resolveByLiteral(heading, fromMapping, fromName);
		if (result != null) {
			return result;
		}
		return this.resolveFallback(heading);
	}
	
	@Nullable
	public NameMapping getLiteralMapping(String heading) {
		return (NameMapping) literalMappings.get(heading);
	}

	public Set getPatternNames() {
		return Collections.unmodifiableSet(this.patternsByName.keySet());
	}
	
	public WildcardPattern getPattern(@NotNull String patternName) {
		return (WildcardPattern) patternsByName.get(patternName);
	}
	
	public NameMapping getMappingFor(@NotNull WildcardPattern pattern) {
		return (NameMapping) mappingsByPattern.get(pattern);
	}
	
	@Nullable
	private MappingKey resolveByLiteral(@NotNull String heading, @Nullable NameMapping fromMapping, @Nullable String fromName) {
		NameMapping resultMapping = (NameMapping) literalMappings.get(heading);
		if (resultMapping == null) {
			return null;
		}
		// A mapping without groups resolves to its own key and needs no source name.
		if (resultMapping.getGroups().isEmpty()) {
			return Check.notNull(resultMapping.getKey());
		}
		// Grouped mappings take their group values from fromName matched against fromMapping. If
		// either is missing, or nothing matches, resolve falls back to the buckets.
		if (fromMapping == null || fromName == null) {
			return null;
		}
		MatchResult model = fromMapping.match(fromName);
		if (model == null) {
			return null;
		}
		return resultMapping.resolve(model);
	}
	
	@Nullable
	private MappingKey resolveFallback(@NotNull String heading) {
		// Example: "a.b.c" checks bucket "a.b" first. A miss there falls through to the "" bucket,
		// which holds patterns without a dotted prefix.
		List bucket = this.getBucket(prefixOf(heading), false);
		if (bucket != null) {
			MappingKey result = this.matchFirst(heading, bucket);
			if (result != null) {
				return result;
			}
		}
		bucket = this.getBucket("", false);
		if (bucket == null) {
			return null;
		}
		return this.matchFirst(heading, bucket);
	}

	@Nullable
	private MappingKey matchFirst(@NotNull String heading, @NotNull List bucket) {
		// Patterns are tried in insertion order, and the first match wins.
		for (WildcardPattern pattern : (List<WildcardPattern>) bucket) {
			MatchResult matchResult = pattern.matchInput(heading);
			if (matchResult != null) {
				return ((NameMapping)mappingsByPattern.get(pattern)).resolve(matchResult);
			}
		}
		return null;
	}

	@Nullable
	private List getBucket(@NotNull String key, boolean create) {
		List result = (List) prefixBuckets.get(key);
		if (result == null && create) {
			result = new ArrayList();
			prefixBuckets.put(key, result);
		}
		return result;
	}

	private static String sortKey(String source) {
		// Example: "x.(b|a).y" gives "x.ZZZb|a.y". Text without a well-formed group of two or more
		// alternatives is returned unchanged.
		int start = source.indexOf("(");
		int end = source.indexOf(")");
		if (start < 0 || end < 0 || start >= end) {
			return source;
		}
		String internal = source.substring(start + 1, end);
		String[] alts = internal.split("\\|");
		if (alts.length <= 1) {
			return source;
		}
		String maxWord = alts[0];
		for (String s : alts) {
			if (maxWord.compareTo(s) < 0) {
				maxWord = s;
			}
		}
		return source.substring(0, start) + "ZZZ" + internal + source.substring(end + 1);
	}

	@NotNull
	private static String prefixOf(@NotNull String heading) {
		// Keeps the text before the last dot outside a group, scanning until a character that is
		// not a letter, digit, dot, parenthesis or pipe. So "ab.cd.*" gives "ab.cd" and "abc"
		// gives "". Nested parentheses, or a pipe outside a group, fail Check.
		int dotOffset = -1;
		boolean inGroup = false;
		for (int i = 0; i < heading.length(); i++) {
			char c = heading.charAt(i);
			if (c == '.') {
				if (!inGroup) {
					dotOffset = i;
				}
			} else if (c == '(') {
				Check.isTrue(!inGroup);
				inGroup = true;
			} else if (c == ')') {
				Check.isTrue(inGroup);
				inGroup = false;
			} else if (c == '|') {
				Check.isTrue(inGroup);
			} else if (!Character.isLetterOrDigit(c)) {
				break;
			}
		}
		if (dotOffset < 0) {
			return "";
		}
		return heading.substring(0, dotOffset);
	}
}
