/*
 * Answers whether a key string is in a fixed set; ThemeProperties uses this as the first criterion
 * when sorting keys.
 */
package nortania;

import java.util.Set;

class ConstantKeyFilter extends KeyComparator {
	final Set allowedKeys;

	ConstantKeyFilter(ThemeProperties themeProperties, Set set) {
		allowedKeys = set;
	}

	protected boolean isAllowed(String s) {
		return allowedKeys.contains(s);
	}

	@Override
	protected boolean extractKey(Object o) {
		return isAllowed((String) o);
	}
}
