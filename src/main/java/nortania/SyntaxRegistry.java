/*
 * Maps file names to syntax highlighters through one static map that the static initializer fills
 * once when the class loads and that is only read afterwards. Lookups in forFileName drop any
 * directory part and lower-case the name. They then try the whole name under an '=' key before the
 * text after the last dot. Keys beginning with '=' match whole file names and all other keys match
 * extensions, so a name such as Makefile, which has no dot, can still be matched.
 */
package nortania;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Chooses the syntax highlighter for a file by its name: special names first (Makefile, Dockerfile, ...), then the
	extension. Files of no known type get {@link Highlighter2#EMPTY}.
*/
final class SyntaxRegistry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Highlighters by lower-case extension or lower-case whole file name. The highlighters keep no state.	*/
	private static final Map<String, Highlighter2> HIGHLIGHTERS = new HashMap<>();

	/**
	 * Every key here is lower case because forFileName lower-cases the name before looking it up,
	 * so an upper-case key would never match.
	 */
	static
	{
		register(new JavaHighlighter(), "java");
		register(new KotlinHighlighter(), "kt", "kts");
		register(new GroovyHighlighter(), "groovy", "gvy", "gradle");
		register(new ScalaHighlighter(), "scala", "sc", "sbt");
		register(new PythonHighlighter(), "py", "pyw", "pyi");
		register(new RubyHighlighter(), "rb", "rake", "gemspec", "=rakefile", "=gemfile");
		register(new PerlHighlighter(), "pl", "pm", "pod");
		register(new PhpHighlighter(), "php", "phtml");
		register(new LuaHighlighter(), "lua");
		// A name like ".bashrc" has its only dot at index 0, so the extension path would look up
		// "bashrc", which is not registered. The '=' entry is what matches it.
		register(new ShellHighlighter(), "sh", "bash", "zsh", "ksh", "=.bashrc", "=.profile", "=.zshrc");
		register(new SqlHighlighter(), "sql", "ddl");
		register(new CssHighlighter(), "css");
		register(new HtmlHighlighter(), "html", "htm", "xhtml");
		register(new XmlHighlighter(), "xml", "xsd", "xsl", "xslt", "wsdl", "fxml", "pom", "plist");
		register(new JsonHighlighter(), "json", "jsonc", "json5");
		register(new YamlHighlighter(), "yaml", "yml");
		// ".editorconfig" and ".gitconfig" need no '=' entry: the text after their leading dot is
		// already a registered extension.
		register(new IniHighlighter(), "ini", "editorconfig", "gitconfig", "=.gitmodules");
		register(new PascalHighlighter(), "pas", "pp", "dpr", "lpr");
		register(new AnnotationStyler(), "properties", "mf");
		register(new CommentedStyler(), "swift");
		register(new ConfigStyler(), "conf", "cfg", "cnf", "env");
		register(new EmbeddedCodeStyler(), "jsp", "jspf", "tag");
		// "dockerfile" matches names like "app.dockerfile" by extension, while "=dockerfile"
		// matches a file named just "Dockerfile".
		register(new InterpolatedStyler(), "mk", "mak", "dockerfile", "=makefile", "=gnumakefile", "=dockerfile",
			"=containerfile");
		register(new LinkStyler(), "cs", "csx");
		register(new LinkedStyler(), "js", "mjs", "cjs", "jsx", "ts", "mts", "cts", "tsx");
		register(new MarkupStyler(), "vue", "svelte");
		register(MarkdownStyler.HIGHLIGHTER, "md", "markdown");
		register(new MinimalStyler(), "asm", "s", "nasm");
		register(new PlainStyler(), "proto", "thrift", "graphql", "gql");
		register(new PragmaStyler(), "c", "h", "cc", "cpp", "cxx", "hh", "hpp", "hxx", "ino");
		register(new QuotedStyler(), "go");
		register(new ScriptStyler(), "ps1", "psm1", "psd1");
		register(new ShebangScriptStyler(), "ex", "exs");
		register(new SimpleStyler(), "rs");
		register(new TagStyler(), "svg", "xaml", "xul");
		register(new TemplateStyler(), "bat", "cmd");
		register(new TitleStyler(), "toml");
		register(new TripleQuoteStyler(), "dart");
	}

	// Constructor -----------------------------------------------------------------------------------------------------
	private SyntaxRegistry()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the highlighter for a file name or path, or {@link Highlighter2#EMPTY} for unknown types.	*/
	@NotNull
	static Highlighter2 forFileName(@Nullable String fileName)
	{
		if (fileName == null)
			return Highlighter2.EMPTY;
		// Cuts after whichever of '/' or '\' comes last. With neither, -1 + 1 keeps the whole
		// string, so "src\Main.JAVA" becomes "main.java". Locale.ROOT keeps the case mapping the
		// same in every default locale.
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1)
			.toLowerCase(Locale.ROOT);
		Highlighter2 byName = HIGHLIGHTERS.get("=" + name);
		if (byName != null)
			return byName;
		int dot = name.lastIndexOf('.');
		// Only the last extension counts, so "data.tar.gz" looks up "gz", finds nothing and gets
		// EMPTY.
		return dot < 0 ? Highlighter2.EMPTY : HIGHLIGHTERS.getOrDefault(name.substring(dot + 1), Highlighter2.EMPTY);
	}

	/**	Registers a highlighter for extensions and, prefixed with '=', whole file names.	*/
	private static void register(@NotNull Highlighter2 highlighter, @NotNull String... extensionsOrNames)
	{
		// Map.put replaces any earlier entry, so a key registered twice keeps its last
		// highlighter.
		for (String key : extensionsOrNames)
			HIGHLIGHTERS.put(key, highlighter);
	}
}
