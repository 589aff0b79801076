/*
 * Compiles wildcard text into either a set of exact strings or an anchored regular expression.
 * parse reads the source once, turning * into any text, $n into named capture group n, and (a|b)
 * into alternatives. A source whose only specials are groups stays literal, with every combination
 * of alternatives expanded into the set. matchInput then tests set membership or a full regex
 * match and returns the captured $n values.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WildcardPattern {
	private final String source;
	private final Set literals;
	private final Pattern pattern;
	@Nullable private final Set groups;

	// Treats s as literal (no wildcards)
	public static WildcardPattern match(String s) {
		// The source is the text from PatternReader.quote, and s is the only literal, so matching
		// is plain string equality.
		return new WildcardPattern(PatternReader.quote(s, true), Collections.singleton(s), null, null);
	}
	
	public static WildcardPattern parse(String source) throws IOException {
		// Starts with one empty literal; each closed group multiplies the list by its
		// alternatives.
		List literals = new ArrayList<>();
		literals.add(new StringBuilder());
		StringBuilder result = new StringBuilder();
		Set groups = null;
		PatternReader reader = PatternReader.of(source);
		boolean isLiteral = true;
		List alternatives = null;
		StringBuilder alternative = null;
		while (reader.hasNext()) {
			char c = reader.next();
			if (!reader.isEscaped() && "\\$*()[]{}|=".indexOf(c) >= 0) {
				// Stays true only while every unescaped special is a parenthesis or a pipe. A
				// single *, $ or backslash makes the whole pattern a regex.
				isLiteral &= c == '(' || c == '|' || c == ')';
				switch (c) {
					case '\\':
						result.append("\\\\");
						break;
					case '*':
						result.append(".*");
						break;
					case '$':
						int groupNumber = reader.readGroupNumber();
						// Example: "x.$1" compiles to x\.(?<n1>.*) with groups {1}, and matchInput
						// reads the capture back under the name n1.
						result.append("(?<n").append(groupNumber).append(">.*)");
						if (groups == null) {
							groups  = new HashSet<>();
						}
						groups.add(groupNumber);
						break;
					case '(':
						if (alternatives != null) {
							throw new IOException("Nested '(' are not allowed");
						}
						alternatives = new ArrayList<>();
						alternative = new StringBuilder();
						result.append("(");
						break;
					case '|':
						if (alternatives == null) {
							throw new IOException("Missing opening '(' for '|'");
						}
						addAlternative(alternatives, alternative, result);
						result.append("|");
						break;
					case ')':
						if (alternatives == null) {
							throw new IOException("Missing opening '(' for ')'");
						}
						addAlternative(alternatives, alternative, result);
						result.append(")");
						// Example: "a(b|c)d(e|f)" expands to abde, abdf, acde and acdf, in that
						// order.
						List original = new ArrayList<>(literals);
						literals.clear();
						for (StringBuilder literal : (List<StringBuilder>) original) {
							for (String op : (List<String>) alternatives) {
								StringBuilder copy = new StringBuilder(literal);
								copy.append(op);
								literals.add(copy);
							}
						}
						alternatives = null;
						alternative = null;
						break;
					// Unescaped [, ], {, } and = land here and reject the source.
					default:
						throw new UnsupportedOperationException();
				}
				continue;
			}
			if (alternatives != null) {
				// Text inside a group collects into the current alternative and enters the regex
				// when | or ) ends it.
				Check.notNull(alternative).append(c);
			} else {
				for (StringBuilder value : (List<StringBuilder>) literals) {
					value.append(c);
				}
				appendEscaped(c, result);
			}
		}
		if (alternatives != null) {
			throw new IOException("Missing closing ')'");
		}
		Set literalsAsSet;
		if (literals.size() == 1) {
			literalsAsSet = Collections.singleton(literals.getFirst().toString());
		} else {
			literalsAsSet = new HashSet<>();
			for (StringBuilder s : (List<StringBuilder>) literals) {
				literalsAsSet.add(s.toString());
			}
		}
		try {
			String finalSource = result.toString();
			// DOTALL lets * and $n span line breaks. Regex syntax errors become IOException, like
			// the parse errors above.
			return new WildcardPattern(source, (isLiteral ? literalsAsSet : null), (isLiteral ? null : Pattern.compile(finalSource, Pattern.DOTALL)), (isLiteral ? null : (groups != null ? groups : Collections.emptySet())));
		} catch (PatternSyntaxException e) {
			throw new IOException(e);
		}
	}

	public static void appendEscaped(char c, StringBuilder sb) {
		// Escape pattern characters
		if ("$*+()[]{}\\.^-?|\"'".indexOf(c) >= 0) {
			sb.append("\\");
		}
		sb.append(c);
	}
	
	private WildcardPattern(@NotNull String source, @Nullable Set literals, @Nullable Pattern pattern, @Nullable Set groups) {
		// Exactly one form holds: a literal set, or a regex together with its group set.
		Check.isTrue((literals != null) ^ (pattern != null && groups != null));
		this.source = source;
		this.literals = literals;
		this.pattern = pattern;
		this.groups = groups;
	}
	
	@Override
	public String toString() {
		return source;
	}
	
	public String getSource() {
		return source;
	}
	
	@Nullable
	public MatchResult matchInput(final @NotNull String input) {
		if (literals != null) {
			return literals.contains(input) ? MatchResult.EMPTY : null;
		} else if (pattern != null) {
			Matcher matcher = pattern.matcher(input);
			if (matcher.matches()) {
				if (groups != null) {
					Map map = new HashMap<>();
					for (Integer number : (Set<Integer>) groups) {
						String key = "n" + number;
						map.put(number, matcher.group(key));
					}
					return new MatchResult(map);
				}
				return MatchResult.EMPTY;
			}
			return null;
		}
		throw new IllegalOptionException();
	}

	@Nullable
	public Set getLiterals() {
		return this.literals != null ? Collections.unmodifiableSet(literals) : null;
	}

	@NotNull
	public Set getGroups() { return this.groups != null ? Collections.unmodifiableSet(groups) : Collections.emptySet(); }

	/**
	 * Rejects a repeated alternative such as "(a|a)", then clears the builder for the next one.
	 */
	private static void addAlternative(List alternatives, StringBuilder alternative, StringBuilder result) throws IOException {
		String alt = alternative.toString();
		if (alternatives.contains(alt)) {
			throw new IOException("Alternative '" + alt + "' listed twice");
		}
		alternatives.add(alt);
		alternative.setLength(0);
		result.append(alt);
	}
}
