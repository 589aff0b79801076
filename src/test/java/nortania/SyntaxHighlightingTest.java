package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static nortania.TokenStyle.*;
import static org.junit.jupiter.api.Assertions.*;

/**
	Each highlighter, picked by file name, styles a short sample of its language: a keyword, a string and a comment get
	their styles, every character is covered and nothing valid comes out invalid.
*/
class SyntaxHighlightingTest
{
	// Samples ---------------------------------------------------------------------------------------------------------
	static Stream<Arguments> samples()
	{
		return Stream.of(
			sample("A.java", "/* c */ public class A { String s = \"hi\"; } // x\n", "public", KEYWORD, "\"hi\"", STRING, "// x", COMMENT),
			sample("b.kts", "// note\nval s = \"hi $name\"\n", "val", KEYWORD, "\"hi", STRING_START_END, "// note", COMMENT_START_END),
			sample("c.groovy", "class A { def s = \"a ${b} c\" } // note\n", "class", KEYWORD, "\"a", STRING_START_END, "// note", COMMENT_START_END),
			sample("D.scala", "object A { val s = \"hi\"; val t = s\"x $s ${s.size}\" } // c\n", "object", KEYWORD, "\"hi\"", STRING, "// c", COMMENT),
			sample("e.py", "#!/usr/bin/env python\ndef f(self):\n    return f\"x{self.a!r:>3}\" + 'y'  # c\n", "def", KEYWORD, "'y'", STRING, "# c", COMMENT),
			sample("f.rb", "def hi(x) # c\n  puts \"hi #{x}\", :sym, @v\nend\n", "def", KEYWORD, "\"hi", STRING, "# c", COMMENT),
			sample("g.pl", "#!/usr/bin/perl\nmy $x = \"hi\"; # c\n", "my", KEYWORD, "\"hi\"", STRING, "# c", COMMENT),
			sample("h.php", "<html><?php\nfunction f($a) { return 'x'; } // c\n?>\n</html>", "function", KEYWORD, "'x'", STRING, "// c", COMMENT),
			sample("i.lua", "local s = \"hi\" -- c\n--[[ block ]]\n", "local", KEYWORD, "\"hi\"", STRING, "-- c", COMMENT),
			sample("j.sh", "#!/bin/sh\nif [ -n \"$HOME x\" ]; then echo 'a'; fi # c\n", "if", KEYWORD, "'a'", STRING, "# c", COMMENT),
			sample("k.sql", "SELECT name FROM t WHERE a = 'x'; -- c\n", "SELECT", KEYWORD, "'x'", STRING, "-- c", COMMENT),
			sample("l.css", "/* c */ @media screen { a.b { color: #fff; content: \"x\"; } }", "@media", KEYWORD, "\"x\"", STRING, "/* c */", COMMENT),
			sample("m.html", "<!DOCTYPE html>\n<!-- c -->\n<p class=\"x\">Hi &amp; bye</p>\n", "<p", KEYWORD, "\"x\"", STRING, "<!-- c -->", COMMENT),
			sample("n.xml", "<?xml version=\"1.0\"?>\n<!-- c -->\n<a b=\"x\">t &amp; u</a>\n", "<a", TAG, "\"x\"", ATTRIB_VALUE, "<!-- c -->", COMMENT),
			sample("o.json", "{\"a\": true, // c\n \"b\": [1, null]}", "true", KEYWORD, "\"a\"", STRING, "// c", COMMENT),
			sample("p.yml", "# c\nkey: \"v\"\nflag: true\nlist:\n  - 1\n", "true", KEYWORD, "\"v\"", STRING, "# c", COMMENT),
			sample("q.ini", "; c\n[section]\nkey = \"v\"\nflag = true\n", "true", KEYWORD, "\"v\"", STRING, "; c", COMMENT),
			sample("r.pas", "program P; { c }\nbegin\n  WriteLn('it''s'#13);\nend.\n", "begin", IDENTIFIER, "'it", STRING, "{ c }", COMMENT),
			sample("s.properties", "# c\nkey.name = value \\\n  more\nother: x\n", " = ", KEYWORD, "value", STRING, "# c", COMMENT),
			sample("t.swift", "// c\nlet s = \"hi \\(name)\"\n", "let", KEYWORD, "\"hi", STRING_START_END, "// c", COMMENT_START_END),
			sample("u.conf", "# c\nname = \"v\"\nport = 8080\n", "name", IDENTIFIER, "\"v\"", STRING, "# c", COMMENT),
			sample("v.jsp", "<%-- c --%>\n<p class=\"x\"><% if (a) { out.print(\"hi\"); } %></p>\n", "if", KEYWORD, "\"hi\"", STRING, "<%-- c --%>", COMMENT),
			sample("Makefile", "# c\nCC = gcc\nall:\n\t$(CC) -o \"out\" main.c\nifeq ($(A),1)\nendif\n", "ifeq", KEYWORD, "\"out\"", STRING, "# c", COMMENT),
			sample("w.cs", "// see https://x.org\npublic class A { string s = $\"a {b} c\"; }\n", "public", KEYWORD, "$\"a", STRING_START_END, "// see", COMMENT_START_END),
			sample("x.ts", "const s = `a ${b + 'c'} d`; // c\n", "const", KEYWORD, "'c'", STRING, "// c", COMMENT),
			sample("y.vue", "<template>\n  <p :a=\"x\">{{ msg }} &amp;</p>\n</template>\n<!-- c -->\n<script>\nexport default { data: 'x' }\n</script>\n<style>\np { color: red; }\n</style>\n", "<p", TAG, "'x'", STRING, "<!-- c -->", COMMENT),
			sample("z.asm", "; c\nmov eax, 42\nmsg db \"hi\", 0\n", "mov", IDENTIFIER, "\"hi\"", LITERAL, "; c", COMMENT),
			sample("a.proto", "// c\nmessage A { string name = 1; option x = \"v\"; }\n", "message", IDENTIFIER, "\"v\"", STRING, "// c", COMMENT),
			sample("b.c", "#include <stdio.h>\n/* c */\nint main(void) { return printf(\"hi\"); }\n", "return", KEYWORD, "\"hi\"", STRING, "/* c */", COMMENT),
			sample("c.go", "package main // c\nfunc f() string { return \"a\\n\" }\n", "func", KEYWORD, "\"a", STRING_START_END, "// c", COMMENT),
			sample("d.ps1", "# c\nfunction F { param([string]$n) Write-Host \"hi `$n\" }\n", "function", KEYWORD, "\"hi", STRING, "# c", COMMENT),
			sample("e.exs", "#!/usr/bin/env elixir\n# c\ndefmodule A do\n  def f(x), do: \"hi #{x}\"\nend\n", "defmodule", KEYWORD, "\"hi", STRING, "# c", COMMENT),
			sample("f.rs", "// c\nfn main() { let s = \"hi\"; }\n", "fn", KEYWORD, "\"hi\"", STRING, "// c", COMMENT),
			sample("g.svg", "<!-- c -->\n<svg width=\"10\"><rect x='1'/></svg>\n", "<svg", TAG, "\"10", STRING_START_END, "<!--", COMMENT_START_END),
			sample("h.bat", "@echo off\nREM c\nset X=%1\necho \"hi %X%\"\n", "echo", KEYWORD, "\"hi", STRING, "REM c", COMMENT),
			sample("i.toml", "# c\n[server]\nname = \"x\"\nports = [1, 2]\nenabled = true\n", "true", KEYWORD, "\"x\"", STRING, "# c", COMMENT),
			sample("k.md", "# Title\n\nSome `code` and ~~gone~~.\n\n> quote\n", "Title", TITLE, "`code`", CODE, "quote", COMMENT),
			sample("j.dart", "// c\nclass A { String s = 'hi $name ${x}'; }\n", "class", KEYWORD, "'hi", STRING_START_END, "// c", COMMENT_START_END));
	}

	// Tests -----------------------------------------------------------------------------------------------------------
	@ParameterizedTest(name = "{0}")
	@MethodSource("samples")
	void stylesSample(String fileName, String text, String keyword, TokenStyle keywordStyle, String string,
		TokenStyle stringStyle, String comment, TokenStyle commentStyle)
	{
		Highlighter2 highlighter = SyntaxRegistry.forFileName(fileName);
		assertTrue(highlighter.isActive(), fileName);
		TokenStyle[] styles = styleAll(highlighter, text);
		for (int i = 0; i < styles.length; i++)
			assertNotEquals(INVALID, styles[i], "invalid style at " + i + ": " + text.substring(i));
		assertStyle(text, styles, keyword, keywordStyle);
		assertStyle(text, styles, string, stringStyle);
		assertStyle(text, styles, comment, commentStyle);
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("samples")
	void coversArbitraryText(String fileName)
	{
		String alphabet = "aZ_0 9\t\n\r\"'`$#@%&!?{}()[]<>=/*\\-+.:;,|~^\u00e9\u0001";
		java.util.Random random = new java.util.Random(fileName.hashCode());
		for (int n = 0; n < 300; n++)
		{
			StringBuilder text = new StringBuilder();
			for (int i = random.nextInt(40); i >= 0; i--)
				text.append(alphabet.charAt(random.nextInt(alphabet.length())));
			styleAll(SyntaxRegistry.forFileName(fileName), text.toString());
		}
	}

	@Test
	void unknownFileTypesGetNoHighlighter()
	{
		assertSame(Highlighter2.EMPTY, SyntaxRegistry.forFileName("notes.unknownext"));
		assertSame(Highlighter2.EMPTY, SyntaxRegistry.forFileName("README"));
		assertSame(Highlighter2.EMPTY, SyntaxRegistry.forFileName(null));
		assertFalse(SyntaxRegistry.forFileName("archive.zip").isActive());
		assertInstanceOf(JavaHighlighter.class, SyntaxRegistry.forFileName("C:\\src\\Main.JAVA"));
		assertInstanceOf(InterpolatedStyler.class, SyntaxRegistry.forFileName("/repo/Dockerfile"));
	}

	@Test
	void invalidCharacterIsStyledInvalidOnly()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.java"), "int \u0001 x;");
		assertEquals(INVALID, styles[4]);
		assertEquals(IDENTIFIER, styles[6]);
	}

	@Test
	void dockerfileVariableIsOneInterpolation()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("Dockerfile"), "ENV P=$HOME/bin\n");
		assertEquals(STRING_INTERPOLATION, styles[10]);
	}

	/**	A sigil may be a heredoc (@doc ~S""" ... """ over the docs of Kernel.inspect/2 and 360 more in Elixir's library).	*/
	@Test
	void elixirSigilHeredocIsOneString()
	{
		String text = "@doc ~S\"\"\"\nSee the \"Deriving\" section\n\"\"\"\ndef f, do: 1\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.ex"), text);
		assertEquals(STRING, styles[text.indexOf("Deriving")]);
		assertEquals(KEYWORD, styles[text.indexOf("def")]);
	}

	/**	'#' before a number is an immediate operand (add #-32, r0 in SuperH's boot code, #4 on ARM), no comment.	*/
	@Test
	void assemblerImmediateIsNoComment()
	{
		String text = "\tadd\t#-32, r0\t# c\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("head.S"), text);
		assertEquals(LITERAL, styles[text.indexOf("#-32")]);
		assertEquals(IDENTIFIER, styles[text.indexOf("r0")]);
		assertEquals(COMMENT, styles[text.indexOf("# c")]);
	}

	/**	'//' or ';' inside a word or URL starts no comment (FreeRepos=x-main;x-universe, Url=http://... in appstream.conf).	*/
	@Test
	void configUrlOrListStartsNoComment()
	{
		String text = "r=a;b http://example.org // c\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.conf"), text);
		assertEquals(IDENTIFIER, styles[text.indexOf("b http")]);
		assertEquals(IDENTIFIER, styles[text.indexOf("example")]);
		assertEquals(COMMENT, styles[text.indexOf("// c")]);
	}

	/**	A double-quoted string may hold a $(variable) (echo "*** in $(abs_srctree)"; \ in the kernel's Makefile).	*/
	@Test
	void makefileStringMayHoldAVariable()
	{
		String text = "a:\n\techo \"in $(O)\"; \\\n\techo \"x\"\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("Makefile"), text);
		assertEquals(STRING, styles[text.indexOf("in $")]);
		assertEquals(IDENTIFIER, styles[text.lastIndexOf("echo")]);
	}

	/**	An escaped \# starts no comment (echo \#define UTS_RELEASE \"$(KERNELRELEASE)\" in the kernel's Makefile).	*/
	@Test
	void makefileEscapedHashStartsNoComment()
	{
		String text = "a:\n\techo \\# made by $@\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("Makefile"), text);
		assertEquals(IDENTIFIER, styles[text.indexOf("made")]);
		assertEquals(STRING_INTERPOLATION, styles[text.indexOf("$@")]);
	}

	@Test
	void htmlScriptIsRawTextUpToItsEndTag()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.html"), "<script>i<n</script><p>");
		assertEquals(IDENTIFIER, styles[10]);
		assertEquals(KEYWORD, styles[20]);
	}

	@Test
	void svgCdataScriptIsTextUpToItsEnd()
	{
		String text = "<script><![CDATA[\n// <a@b.org>\nfor (i=0;i<n;i++) f(\"x\");\n]]></script>";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.svg"), text);
		assertEquals(WHITESPACE, styles[text.indexOf("// <a")]);
		assertEquals(WHITESPACE, styles[text.indexOf("<n")]);
		assertEquals(TAG, styles[text.indexOf("</script")]);
	}

	@Test
	void htmlUnquotedUrlIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.html"), "<a href=https://x.org/a/ b=c/>");
		assertEquals(STRING, styles[14]);
		assertEquals(STRING, styles[22]);
		assertEquals(PUNCTUATION, styles[28]);
	}

	@Test
	void vueScriptRegexIsOneString()
	{
		String text = "<script setup>\nconst p = /[\\w`']+/g\nlet n = a / b + `${c}`\n</script>\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.vue"), text);
		assertEquals(STRING, styles[text.indexOf('`')]);
		assertEquals(PLAIN_TEXT, styles[text.indexOf("let")]);
	}

	@Test
	void svelteAttributeExpressionHoldsItsGreaterThan()
	{
		String text = "<Chart cRange={colors.length > 0\n    ? colors : [{ a: 1 }]}\n  padding={4}\n>\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.svelte"), text);
		assertEquals(ATTRIB_VALUE, styles[text.indexOf("? colors")]);
		assertEquals(ATTRIB_NAME, styles[text.indexOf("padding")]);
	}

	@Test
	void javaScriptRegexIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.js"), "p.replace(/\\/*$/, '');\nvar v = a / b / 2; /* c */\n");
		assertEquals(KEYWORD, styles[23]);
		assertEquals(PUNCTUATION, styles[33]);
	}

	@Test
	void javaScriptRegexRightAfterAKeywordIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.min.js"), "return/^[a-z]:\\//i.test(s)?1:2;var x");
		assertEquals(STRING, styles[7]);
		assertEquals(KEYWORD, styles[31]);
	}

	@Test
	void javaScriptRegexInATemplateExpressionIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.js"), "x = `'${a.replace(/'/g, `'\\\\''`)}'`\n}\nvar y");
		assertEquals(STRING, styles[18]);
		assertEquals(KEYWORD, styles[38]);
	}

	@Test
	void javaScriptRegexOnAnIndentedLineIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.js"), "if (a ||\n              /'/.test(b)) x = 1;");
		assertEquals(STRING, styles[24]);
	}

	@Test
	void javaScriptRegexAfterAnArrowIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.ts"), "t.filter(e=>/^[^\\s\"'<>/=]+$/.test(e)).map(e=>`${e}=\"`)\nvar y");
		assertEquals(STRING, styles[12]);
		assertEquals(KEYWORD, styles[55]);
	}

	@Test
	void javaScriptRegexAfterACommentLineIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.js"), "let rEmail =\n// eslint-disable-next-line\n/^[a-z.!#$%&'*+\\/=?^_`{|}~-]+$/;\nvar y");
		assertEquals(STRING, styles[41]);
		assertEquals(KEYWORD, styles[74]);
	}

	@Test
	void javaScriptRegexAfterYieldIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.js"), "function* f() {\n  yield /[^<>\"'`\\s]/g\n}\nvar y");
		assertEquals(STRING, styles[24]);
		assertEquals(KEYWORD, styles[40]);
	}

	@Test
	void javaScriptNoBreakSpaceIsWhitespace()
	{
		assertEquals(WHITESPACE, styleAll(SyntaxRegistry.forFileName("a.js"), "function\u00a0f() {}")[8]);
	}

	@Test
	void shellEscapedQuoteOpensNoString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "echo 'a'\\''b'\nfi 'c'\n");
		assertEquals(ESCAPE, styles[8]);
		assertEquals(KEYWORD, styles[15]);
	}

	@Test
	void shellEscapedQuoteAfterAPathOpensNoString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "echo '*'\\':\"$R\"/shims:\\''*'\nfi 'c'\n");
		assertEquals(ESCAPE, styles[22]);
		assertEquals(KEYWORD, styles[28]);
	}

	@Test
	void shellCommandSubstitutionNests()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "D=\"$(cd \"$(dirname \"$0\")\" && pwd)\"\nfi\n");
		assertEquals(PARAMETER, styles[30]);
		assertEquals(KEYWORD, styles[35]);
	}

	@Test
	void shellParameterExpansionNestsQuotes()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "test \"${P#\"${D}:\"}\" = \"$P\" &&\nfi\n");
		assertEquals(PARAMETER, styles[17]);
		assertEquals(KEYWORD, styles[30]);
	}

	@Test
	void shellHereStringIsNoHereDocument()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "cat <<<\"echo build\"\nfi\n");
		assertEquals(STRING_CONTENT, styles[8]);
		assertEquals(KEYWORD, styles[20]);
	}

	@Test
	void shellHashInsideAWordStartsNoComment()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "IFS=# read a b # c\n");
		assertNotEquals(COMMENT, styles[6]);
		assertEquals(COMMENT, styles[16]);
	}

	@Test
	void shellHereDocumentIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "cat <<EOF\nit's\nEOF\nfi 'c'\n");
		assertEquals(STRING, styles[12]);
		assertEquals(KEYWORD, styles[19]);
	}

	@Test
	void shellHereDocumentWithEscapedDelimiterIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sh"), "cat <<\\EOF\nit's\nEOF\nfi 'c'\n");
		assertEquals(STRING, styles[13]);
		assertEquals(KEYWORD, styles[20]);
	}

	@Test
	void emptyBlockCommentEnds()
	{
		for (String name : List.of("a.groovy", "a.swift", "a.dart"))
			assertEquals(IDENTIFIER, styleAll(SyntaxRegistry.forFileName(name), "/**/ x")[5], name);
	}

	@Test
	void groovyBlockCommentsDoNotNest()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.groovy"), "/* src/*.groovy */ class")[19]);
	}

	@Test
	void cShiftInADirectiveLeavesItsCommentWhole()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.h"), "#define P (0xff << 24) /* on -> good\n time */\n");
		assertEquals(COMMENT, styles[23]);
		assertEquals(COMMENT, styles[38]);
	}

	@Test
	void cQuoteCharacterInAMacroOpensNoString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.hpp"), "#define C(n) f('\"' \\\n << #n << \"\\\" setup\");\n");
		assertEquals(STRING, styles[15]);
		assertEquals(PUNCTUATION, styles[25]);
	}

	@Test
	void phpLineCommentEndsBeforeCloseTag()
	{
		assertEquals(PRAGMA_SHEBANG, styleAll(SyntaxRegistry.forFileName("a.php"), "<?php // c ?><b>")[11]);
	}

	@Test
	void phpAttributeIsNoComment()
	{
		assertEquals(IDENTIFIER, styleAll(SyntaxRegistry.forFileName("a.php"), "<?php #[Attr]")[8]);
	}

	@Test
	void phpAlternativeSyntaxEndsAreKeywords()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.php"), "<?php if ($a): ?>x<?php endif; ?>")[24]);
	}

	@Test
	void phpHereDocumentEndsAtItsOwnName()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.php"), "<?php $a = <<<'EOF'\n-\nYou can't\nEOF;\necho 'x';");
		assertEquals(STRING, styles[27]);
		assertEquals(KEYWORD, styles[37]);
	}

	@Test
	void kotlinKeywordBeforeALabelIsAKeyword()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.kt"), "list.forEach { return@forEach }");
		assertEquals(KEYWORD, styles[15]);
		assertEquals(VARIABLE, styles[21]);
	}

	@Test
	void kotlinModifiersAreKeywords()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.kt"), "inline fun <reified T> f(crossinline g: () -> T)");
		assertEquals(KEYWORD, styles[12]);
		assertEquals(KEYWORD, styles[25]);
	}

	@Test
	void kotlinNumberEndsBeforeARangeOrACall()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.kt"), "for (i in 1..lastIndex) s += 0.toLong()");
		assertEquals(IDENTIFIER, styles[13]);
		assertEquals(IDENTIFIER, styles[31]);
	}

	@Test
	void luaLongBracketEndsAtItsOwnLevel()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.lua"), "--[=[ a[b[1]]\n]=] x = [==[ ]] ]==]");
		assertEquals(COMMENT, styles[14]);
		assertEquals(STRING, styles[29]);
	}

	@Test
	void luaStringGoesOnAfterZEscape()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.lua"), "print(\"usage:\\z\n  it and that\")");
		assertEquals(STRING, styles[21]);
		assertEquals(STRING, styles[29]);
	}

	@Test
	void cssNegativeNumberIsOneLiteral()
	{
		assertEquals(LITERAL, styleAll(SyntaxRegistry.forFileName("a.css"), "a { margin: -10px; }")[12]);
	}

	@Test
	void cssUnquotedUrlIsOneString()
	{
		assertEquals(STRING, styleAll(SyntaxRegistry.forFileName("a.css"), "a { b: url(?x&y); }")[14]);
	}

	@Test
	void cssRangeComparisonIsPunctuation()
	{
		assertEquals(PUNCTUATION, styleAll(SyntaxRegistry.forFileName("a.css"), "@media (width < 600px) {}")[14]);
	}

	@Test
	void cssEscapedCharacterBelongsToTheName()
	{
		assertEquals(TYPE, styleAll(SyntaxRegistry.forFileName("a.css"), ".md\\:flex { }")[3]);
	}

	@Test
	void sqlHexNumberIsOneLiteral()
	{
		assertEquals(LITERAL, styleAll(SyntaxRegistry.forFileName("a.sql"), "SELECT 0x1F")[8]);
	}

	@Test
	void sqlEscapeStringEndsAtItsClosingQuote()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sql"), "VALUES (E'Don\\'t');\nSELECT 'x';");
		assertEquals(STRING, styles[16]);
		assertEquals(KEYWORD, styles[20]);
	}

	@Test
	void pascalAsmRegisterIsNoError()
	{
		assertEquals(PUNCTUATION, styleAll(SyntaxRegistry.forFileName("a.pas"), "asm movl VideoBuf,%esi end;")[18]);
	}

	@Test
	void sqlOracleQuotedStringEndsAtItsClosingBracket()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.sql"), "VALUES (q'[can't]');\nSELECT 'x';");
		assertEquals(STRING, styles[17]);
		assertEquals(KEYWORD, styles[21]);
	}

	@Test
	void scalaAndRustBlockCommentsNest()
	{
		assertEquals(COMMENT, styleAll(SyntaxRegistry.forFileName("a.scala"), "/* a /* b */ c */ val")[13]);
		assertEquals(COMMENT, styleAll(SyntaxRegistry.forFileName("a.rs"), "/* a /* b */ c */ fn")[13]);
	}

	@Test
	void scalaSymbolOperatorIsPunctuation()
	{
		assertEquals(PUNCTUATION, styleAll(SyntaxRegistry.forFileName("a.scala"), "def \u2192[B](y: B) = ->(y)")[4]);
	}

	@Test
	void pythonFStringGoesOnAfterBackslashNewline()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.py"), "f\"a \\\n b <= 4\" + 1\n");
		assertEquals(STRING, styles[10]);
		assertEquals(LITERAL, styles[17]);
	}

	@Test
	void pythonFStringBackslashDoesNotEscapeABrace()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.py"), "rf'\\{{a'\ndef\n");
		assertEquals(STRING, styles[6]);
		assertEquals(KEYWORD, styles[9]);
	}

	@Test
	void pythonTripleQuotedStringInAnFStringFieldIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.py"), "f\"{'''it's'''}\", 'x'\n# c\n");
		assertEquals(STRING, styles[9]);
		assertEquals(COMMENT, styles[21]);
	}

	@Test
	void pythonNameMayHoldCombiningMarks()
	{
		assertEquals(IDENTIFIER, styleAll(SyntaxRegistry.forFileName("a.py"), "\u05e2\u05b4\u05d1 = 1")[1]);
	}

	@Test
	void rubyInterpolationMayHoldQuotes()
	{
		assertEquals(STRING, styleAll(SyntaxRegistry.forFileName("a.rb"), "\"#{h[\"k\"]}\"")[6]);
	}

	/**	Braces and quotes nest in #{...} ("TypeError: #{errors.map {|e| Errors.to_string(e) }.join(", ")}" in rbs/test/tester).	*/
	@Test
	void rubyInterpolationMayHoldBraces()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "\"#{e.map { |x| x }.join(\", \")}, #{e.join('\"')}\" 'c'\nend\n");
		assertEquals(List.of(STRING, KEYWORD), List.of(styles[25], styles[52]));
	}

	@Test
	void rubyHereDocumentIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "x = <<~EOS\n  it's\n  EOS\nend 'c'\n");
		assertEquals(STRING, styles[15]);
		assertEquals(KEYWORD, styles[24]);
	}

	/**	A here-document delimiter may hold lower-case letters (<<-End in net/protocol, <<-'end;' in rake/cpu_counter).	*/
	@Test
	void rubyHereDocumentDelimiterMayHoldLowerCase()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.rb"), "x = <<-End\n  it's\n  End\ny = <<-'end;'\nit's\nend;\nend 'c'\n")[48]);
	}

	/**	%-literals nest their brackets and take other delimiters (%r%...% in rdoc/comment, %q<irb> in gemspecs).	*/
	@Test
	void rubyPercentLiteralsNestAndTakeOtherDelimiters()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "a = %w[x [y] it's]; end\nb = %q{x {y} it's}; end\nc = %r!it's!; end\nd = %q<it's>; end\n");
		assertEquals(List.of(KEYWORD, KEYWORD, KEYWORD, KEYWORD), List.of(styles[20], styles[44], styles[62], styles[80]));
	}

	@Test
	void rubyRegexIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "x.gsub(/'/, '')\nend 'c' / 2 / 3\n");
		assertEquals(KEYWORD, styles[16]);
		assertEquals(PUNCTUATION, styles[28]);
	}

	/**	A regex may follow '[', =>, key: or elsif, start a line or be a method's argument (text[/\A\s+/, 0] in bundler/ui/shell).	*/
	@Test
	void rubyRegexAfterBracketArrowLabelOrKeywordIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "s[/'/]; end\nh = { a: /'/ }; end\nh = { 'b' => /'/ }; end\nif x\nelsif /'/ =~ y; end\n  /'/ =~ y; end\nsplit /'/; end\n");
		assertEquals(List.of(KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD), List.of(styles[8], styles[28], styles[52], styles[77], styles[93], styles[108]));
	}

	/**	?" ?' ?` ?/ ?# are characters (when ?" then ... in irb/ruby-lex), a '?' after an operand is still a ternary.	*/
	@Test
	void rubyCharacterLiteralsOpenNoStringOrComment()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.rb"), "q = [?\", ?', ?`, ?/, ?#]; end\nx = f(y)?\"'\":'\"'; end\n");
		assertEquals(List.of(KEYWORD, KEYWORD), List.of(styles[26], styles[48]));
	}

	/**	A regex may go on over lines (NAME_VERSION = /\n ... /xo in bundler/lockfile_parser), p /= 2 stays a division.	*/
	@Test
	void rubyRegexMayGoOnOverLines()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.rb"), "X = /\n  it's\n/x\np /= 2; end 'c' / 3\n")[24]);
	}

	/**	A regex may follow << (exclusion_patterns << /#{sep}#{gem_name}(-[^#{sep}]+)?#{sep}/ in rspec-core).	*/
	@Test
	void rubyRegexAfterAppendIsOneString()
	{
		assertEquals(STRING, styleAll(SyntaxRegistry.forFileName("a.rb"), "patterns << /#{sep}#{gem}(-[^#{sep}]+)?#{sep}/\nend\n")[25]);
	}

	@Test
	void perlHereDocumentIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "print <<END;\nit's\nEND\nmy 'c'\n");
		assertEquals(STRING, styles[15]);
		assertEquals(KEYWORD, styles[22]);
	}

	/**	A quoted here-document delimiter may hold any text (<<'----END OF PREAMBLE----' in Pod::Man).	*/
	@Test
	void perlHereDocumentDelimiterMayHoldAnyText()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.pl"), "print <<'-- END --';\nit's\n-- END --\nmy 'c'\n")[36]);
	}

	/**	Blanks may stand before a quoted here-document delimiter (push @{...}, << "HERE"; in CPAN::FirstTime).	*/
	@Test
	void perlHereDocumentMayHaveBlanksBeforeQuotedDelimiter()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "print << \"HERE\";\nit's $x\nHERE\nmy 'c'\n");
		assertEquals(STRING, styles[20]);
		assertEquals(KEYWORD, styles[31]);
	}

	@Test
	void perlRegexIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "$s =~ s/'//g;\nmy $t = $a / $b / 'x';\n");
		assertEquals(KEYWORD, styles[15]);
		assertEquals(IDENTIFIER, styles[28]);
	}

	/**	$#{$r} (the last index of an array reference) and $" (the list separator) are variables, no comment or string.	*/
	@Test
	void perlPunctuationVariablesOpenNoCommentOrString()
	{
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.pl"), "for (0 .. $#{$r}) { last }\n")[20]);
		assertEquals(KEYWORD, styleAll(SyntaxRegistry.forFileName("a.pl"), "local $\" = ', ';\nmy @a = (\"x\");\n")[17]);
	}

	@Test
	void perlQuoteLikeOperatorsWithOtherDelimitersAreStrings()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "die qq[Couldn't open];\n$s =~ s{(::|')}{/}g;\n"
			+ "my $x = m|\"|;\nmy $y = \"c\";\n");
		assertEquals(IDENTIFIER, styles[23]);
		assertEquals(KEYWORD, styles[58]);
	}

	/**	A tilde may delimit a quote-like operator (the usage text qq~ ... ~ in Pod::Simple::HTMLLegacy).	*/
	@Test
	void perlQuoteLikeOperatorMayTakeTildes()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "print qq~Usage: x\nthis and no more\n~;\nmy $x;\n");
		assertEquals(STRING, styles[24]);
		assertEquals(KEYWORD, styles[38]);
	}

	/**	A semicolon may delimit a regex (the option spec pattern m;^ ... $;x over 17 lines in Getopt::Long).	*/
	@Test
	void perlRegexMayTakeSemicolons()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "if ($o !~ m;^\n  (it's)\n  $;x) { f('x') }\n");
		assertEquals(IDENTIFIER, styles[32]);
	}

	@Test
	void perlPodWithoutCutRunsToTheEnd()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "1;\n__END__\n=head1 A\n\nCan't\nmy\n");
		assertEquals(COMMENT, styles[28]);
	}

	@Test
	void perlRegexAfterBangOrParenthesisIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "if (/'/) { f() }\ngrep { !/'/ } @a; f('x');\n");
		assertEquals(IDENTIFIER, styles[11]);
		assertEquals(IDENTIFIER, styles[35]);
	}

	/**	Brackets nest to any depth in a quote-like operator (q{ ... { ... { ... } } } as eval code in Fatal.pm).	*/
	@Test
	void perlQuoteLikeBracketsNestDeeply()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "eval q{ if ($x) { for (@a) { f() } } it's };\nf('x');\n");
		assertEquals(STRING, styles[18]);
		assertEquals(IDENTIFIER, styles[45]);
	}

	/**	Blanks may stand between a quote-like operator and its delimiter (qw (usleep ...) in Time::HiRes, s <...> {...} in Data::Dumper).	*/
	@Test
	void perlQuoteLikeOperatorMayHaveBlanksBeforeDelimiter()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "my @a = qw (usleep it's\n  alarm);\n$p =~ s <'> {\\'}gx;\nf('x');\n");
		assertEquals(STRING, styles[29]);
		assertEquals(STRING, styles[49]);
		assertEquals(IDENTIFIER, styles[54]);
	}

	/**	A /regex/ may follow =, ?, :, comma, {, ;, &&, ||, also on a line after its operator (/[^\\w:']/ ? 1 : in Module::Load).	*/
	@Test
	void perlRegexAfterOperatorOnAnyLineIsOneString()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.pl"), "my $r = /a/ ? 1 :\n            /[^\\w:']/ ? 2 : 3;\nf('x');\n");
		assertEquals(IDENTIFIER, styles[49]);
	}

	@Test
	void markdownBlocksHaveNoErrorColour()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.md"), "a &amp; b\n\n[id]: http://x\n\n<!-- c -->\n\n    code\n");
		assertFalse(List.of(styles).contains(INVALID), () -> List.of(styles).toString());
	}

	/**	A README's badge, an image by reference inside a link by reference, showed in the error colour.	*/
	@Test
	void markdownImageByReferenceIsALink()
	{
		String text = "[![Build][img]][url]\n\n[img]: http://a\n[url]: http://b\n";
		assertStyle(text, styleAll(SyntaxRegistry.forFileName("README.md"), text), "![Build]", LINK);
	}

	/**	The Rustonomicon's arc-drop.md: the outer quote's text after a nested quote lost the quote colour.	*/
	@Test
	void markdownQuoteGoesOnAfterANestedQuote()
	{
		String text = "> As explained\n>\n> > It is important\n>\n> In particular\n";
		assertStyle(text, styleAll(SyntaxRegistry.forFileName("a.md"), text), "In particular", COMMENT);
	}

	@Test
	void yamlBlockScalarIsText()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.yml"), "a: |\n  # t\n  k: 1\nb: 2\n");
		assertEquals(STRING, styles[7]);
		assertEquals(IDENTIFIER, styles[18]);
	}

	@Test
	void yamlPlainScalarHoldsBracketsAndQuotes()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.yml"), "name: ${{ fromJson('{\"a\":\"b c\"}')[x] }}\nk: 'v'\n");
		assertEquals(IDENTIFIER, styles[40]);
		assertEquals(STRING, styles[43]);
	}

	@Test
	void xmlDoctypeEndsAfterItsInternalSubset()
	{
		assertEquals(TAG, styleAll(SyntaxRegistry.forFileName("a.xml"), "<!DOCTYPE a [ <!ENTITY e \"v\"> ]>")[30]);
	}

	@Test
	void xmlCommentHoldingABracketIsAComment()
	{
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.xml"), "<!-- [a -->\n<b c=\"]\">");
		assertEquals(COMMENT, styles[0]);
		assertEquals(ATTRIB_NAME, styles[15]);
	}

	@Test
	void builderSplitsStylesPerLine()
	{
		String[] lines = {"int a;\n", "// c"};
		StyledTextBuilder builder = new StyledTextBuilder(new LineLabels()
		{
			@Override
			public int getCount()
			{
				return lines.length;
			}

			@Override
			public String getLabel(int index)
			{
				return lines[index];
			}
		}, true);
		new JavaHighlighter().highlight(builder.getText(), builder);
		StyleSpan[][] spans = builder.toSpanArrays();
		assertEquals(KEYWORD, spans[0][0].getStyle());
		assertEquals(3, spans[0][0].getEnd());
		assertEquals(COMMENT, spans[1][0].getStyle());
		assertEquals(COMMENT.annotation.getId(), builder.getByteMap()[1][3]);
		assertSame(COMMENT.annotation, builder.getStyleMap()[1][0]);
	}

	/**	A GraphQL description is a """ block string over lines (12,709 of them in GitHub's schema.graphql).	*/
	@Test
	void graphqlBlockStringIsOneString()
	{
		String text = "\"\"\"\nThe user's name, see #12\n\"\"\"\nname: String\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.graphql"), text);
		assertEquals(STRING, styles[text.indexOf("user")]);
		assertEquals(STRING, styles[text.indexOf("#12")]);
		assertEquals(IDENTIFIER, styles[text.indexOf("name:")]);
	}

	/**	A '<' in a JSP page's script is no tag (for (var i=0;i<tmpAry.length;i++) { in ActiveMQ's message.jsp).	*/
	@Test
	void jspScriptIsTextUpToItsEndTag()
	{
		String text = "<script>\nif (i<n.length) { x = '<%= u %>'; }\n</script>\n<p class=\"c\">t</p>\n";
		TokenStyle[] styles = styleAll(SyntaxRegistry.forFileName("a.jsp"), text);
		assertEquals(PLAIN_TEXT, styles[text.indexOf(") {")]);
		assertEquals(IDENTIFIER, styles[text.indexOf("u %>")]);
		assertEquals(TAG, styles[text.indexOf("<p")]);
	}

	/**	A string continued by a backslash at the end of a CRLF line goes on as at an LF one (printf ("\ then Usage: ... in libtasn1's asn1Parser.c).	*/
	@Test
	void stringContinuedAtACrlfLineEndGoesOn()
	{
		String text = "x = \"\\\r\nUsage: -c\";\r\n";
		for (String name : List.of("a.c", "a.js", "a.css", "a.py", "Makefile"))
			assertEquals(STRING, styleAll(SyntaxRegistry.forFileName(name), text)[text.indexOf("Usage")], name);
	}

	// Helpers ---------------------------------------------------------------------------------------------------------
	private static Arguments sample(String fileName, String text, String keyword, TokenStyle keywordStyle, String string,
		TokenStyle stringStyle, String comment, TokenStyle commentStyle)
	{
		return Arguments.of(fileName, text, keyword, keywordStyle, string, stringStyle, comment, commentStyle);
	}

	/**	Runs the highlighter and returns the style of each character, checking that the tokens cover all of them.	*/
	private static TokenStyle[] styleAll(Highlighter2 highlighter, String text)
	{
		TokenStyle[] styles = new TokenStyle[text.length()];
		List<String> gaps = new ArrayList<>();
		int[] next = {0};
		highlighter.highlight(text, (start, end, style) -> {
			if (start != next[0])
				gaps.add(next[0] + ".." + start);
			for (int i = start; i <= end; i++)
				styles[i] = style;
			next[0] = end + 1;
		});
		assertEquals(List.of(), gaps, "uncovered characters");
		assertEquals(text.length(), next[0], "text not covered to the end");
		return styles;
	}

	private static void assertStyle(String text, TokenStyle[] styles, String snippet, TokenStyle expected)
	{
		int index = text.indexOf(snippet);
		assertTrue(index >= 0, snippet);
		assertEquals(expected, styles[index], () -> "style of '" + snippet + "' in: " + text);
	}
}
