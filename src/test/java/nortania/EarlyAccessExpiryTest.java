/*
 * Tests the early-access expiry rule and the parsing of build properties. The expiry tests call
 * isExpired, which writes a nortania/build resource holding the chosen date and loads
 * EarlyAccessBuild in a new class loader. They then call getInstance and isEarlyAccessExpired on
 * it by reflection. The parse tests give BuildInfoLoader.parse a Properties object directly, with
 * no resource.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	An early-access build expires 90 days after its build date (read from the /nortania/build resource).
*/
class EarlyAccessExpiryTest
{
	@TempDir
	Path dir;

	@Test
	void buildPast90DaysIsExpired() throws Exception
	{
		// 91 and 89 days sit one day either side of the 90-day limit, so a few milliseconds of
		// clock movement between the test and the check can't change the outcome.
		assertTrue(isExpired(Instant.now().minus(91, ChronoUnit.DAYS)));
	}

	@Test
	void buildWithin90DaysIsNotExpired() throws Exception
	{
		assertFalse(isExpired(Instant.now().minus(89, ChronoUnit.DAYS)));
	}

	@Test
	void unstampedBuildInfoIsRefused()
	{
		final Properties properties = new Properties();
		// Placeholders left as they are mark a build that was never stamped, and parse must reject
		// them.
		properties.setProperty("build.number", "${nortania.build.number}");
		properties.setProperty("build.date", "${nortania.build.date}");
		properties.setProperty("version.name", "4.7");

		assertThrows(IllegalOptionException.class, () -> BuildInfoLoader.parse(properties, "/nortania/build"));
	}

	@Test
	void stampedBuildInfoIsRead()
	{
		final Properties properties = new Properties();
		properties.setProperty("build.number", "4711");
		properties.setProperty("build.date", "2026-12-10T21:00:00Z");
		properties.setProperty("version.name", "4.7 preview");

		final BuildInfo info = BuildInfoLoader.parse(properties, "/nortania/build");

		assertEquals(4711, info.getBuildNumber());
		assertEquals(Instant.parse("2026-12-10T21:00:00Z"), info.getBuildDate().toInstant());
		assertEquals("4.7 preview", info.getVersionName());
	}

	/**	Loads EarlyAccessBuild afresh in a class loader that sees a build resource with the given date.	*/
	private boolean isExpired(Instant buildDate) throws Exception
	{
		// Each date gets its own folder, named by its epoch milliseconds, so calls with different
		// dates don't overwrite each other's resource.
		final Path resources = dir.resolve("res-" + buildDate.toEpochMilli());
		Files.createDirectories(resources.resolve("nortania"));
		Files.writeString(resources.resolve("nortania/build"),
				"build.number=12\nbuild.date=" + buildDate + "\nversion.name=4.7 preview\n", StandardCharsets.UTF_8);
		final List<URL> urls = new ArrayList<>();
		// URLClassLoader searches its URLs in order, so this folder's nortania/build is found
		// before any copy on the class path.
		urls.add(resources.toUri().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(Path.of(entry).toUri().toURL());
		// With the platform loader as parent, EarlyAccessBuild is not delegated to the copy
		// already loaded by the test, so each call reads its own resource afresh.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
		{
			final Class<?> type = Class.forName("nortania.EarlyAccessBuild", true, loader);
			final Object build = type.getMethod("getInstance").invoke(null);
			return (Boolean)type.getMethod("isEarlyAccessExpired").invoke(build);
		}
	}
}
