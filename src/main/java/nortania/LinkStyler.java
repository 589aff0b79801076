/*
 * Pairs LinkLexer with a style table and adds two helpers that fit text into a pixel width by
 * cutting it and appending an ellipsis. shortenText binary-searches for the longest prefix that
 * fits, measuring with the given GC. shortenLayout runs shortenText on a TextLayout's text and
 * reapplies the layout's earlier styles to the characters that remain.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;

final class LinkStyler extends AbstractHighlighter {
	/**
	 * One shared instance, created when the class is initialized.
	 */
	static final LinkStyler DEFAULT = new LinkStyler();
	/**
	 * A single char, so ELLIPSIS.length() in shortenLayout is 1.
	 */
	private static final String ELLIPSIS = "\u2026";

	public LinkStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new LinkLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Type 10 has no case, so default gives it INVALID, as it does 25, 32 and any unknown
		// value.
		switch (ttype) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 26:
			case 30:
				return TokenStyle.STRING_START_END;
			case 5:
				return TokenStyle.LITERAL;
			case 6:
				return TokenStyle.PUNCTUATION;
			case 7:
			case 13:
				return TokenStyle.IDENTIFIER;
			case 8:
				return TokenStyle.TYPE;
			case 9:
				return TokenStyle.KEYWORD;
			case 11:
				return TokenStyle.ANNOTATION;
			case 12:
				return TokenStyle.LINK;
			case 14:
				return TokenStyle.WHITESPACE;
			case 15:
			case 16:
			case 17:
			case 19:
				return TokenStyle.COMMENT_START_END;
			case 18:
			case 20:
				return TokenStyle.COMMENT_CONTENT;
			case 21:
			case 29:
				return TokenStyle.STRING_CONTENT;
			case 22:
			case 23:
			case 27:
			case 28:
			case 33:
				return TokenStyle.STRING_INTERPOLATION;
			case 24:
			case 31:
				return TokenStyle.ESCAPE;
			case 25:
			case 32:
				return TokenStyle.INVALID;
			default:
				return TokenStyle.INVALID;
		}
	}

	// Shortens the text with a trailing ellipsis so that it fits the width.
	String shortenText(String text, int width, GC gc) {
		// Text that already fits is returned as is, with no search.
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		// low is the longest prefix length known to fit with the ellipsis, and high the longest
		// that still might. low starts at 0 unchecked, so if even the ellipsis alone is too wide
		// the result is just the ellipsis.
		int low = 0;
		int high = text.length();
		while (low < high) {
			// Rounding up keeps mid above low, so low = mid always makes progress. With low 5 and
			// high 6, rounding down would pick 5 again and loop forever.
			int mid = (low + high + 1) / 2;
			// Relies on width growing with prefix length. For a 10-char text where 6 chars plus
			// the ellipsis fit but 7 do not, mid goes 5 (fits), 8 (high 7), 6 (fits), 7 (high 6),
			// and the loop ends at low 6.
			if (gc.textExtent(text.substring(0, mid) + ELLIPSIS).x <= width) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		return text.substring(0, low) + ELLIPSIS;
	}

	// Shortens the layout's text like shortenText, keeping the styles of the remaining text.
	void shortenLayout(TextLayout layout, int width, GC gc) {
		if (layout.getBounds().width <= width) {
			return;
		}
		// Text, ranges and styles are read before setText replaces the text, so the old style runs
		// are still known afterwards.
		String text = layout.getText();
		// Offsets come in start/end pairs, and styles[i] covers ranges[2i] through ranges[2i+1].
		int[] ranges = layout.getRanges();
		TextStyle[] styles = layout.getStyles();
		String shortened = shortenText(text, width, gc);
		int kept = shortened.length() - ELLIPSIS.length();
		layout.setText(shortened);
		for (int i = 0; i < styles.length; i++) {
			int start = ranges[2 * i];
			// Clipping to kept - 1 keeps styles off the ellipsis at index kept. With kept 6, a run
			// 4..9 becomes 4..5, while a run 7..9 gets start 7 above end 5 and is skipped.
			int end = Math.min(ranges[2 * i + 1], kept - 1);
			if (start <= end) {
				layout.setStyle(styles[i], start, end);
			}
		}
	}
}
