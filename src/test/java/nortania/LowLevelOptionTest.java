/*
 * Tests how low-level options get their values. load writes nortania.properties into a fresh
 * config folder under the temporary root and has ConfigFiles initialize from it. Option objects
 * created afterwards read the file's value or a system property, else their default. A system
 * property wins over the file and makes the option read-only. Changes made through the properties
 * page are written back to the file. reset clears the JVM-wide system properties and the static
 * file values after each test, so nothing carries into the next one.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.q.core.prop.PropertyValues;

/**
	A low-level option takes its value from nortania.properties or a system property, over its default.
*/
class LowLevelOptionTest
{
	@TempDir
	Path root;

	@AfterEach
	void reset()
	{
		// System properties are JVM-wide and would otherwise override the file in later tests.
		System.clearProperty("toolbar.popupLongClickTimeout");
		System.clearProperty("changesView.scrollHorizontally");
		// Empty file values undo what the last load put in place.
		PropertyValues.setFileValues(new Properties(), null);
	}

	private ConfigFiles load(String properties) throws Exception
	{
		final AppContext context = AppContext.create("4.7", root);
		Files.createDirectories(context.getConfigDir());
		Files.writeString(context.getConfigDir().resolve("nortania.properties"), properties);
		final ConfigFiles files = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		// initialize must run before any option object is created, so those objects see this
		// file's values.
		files.initialize();
		return files;
	}

	@Test
	void defaultWhenUnset() throws Exception
	{
		load("");
		// With an empty file, every option gives its default and none counts as modified.
		assertEquals(500, new PopupLongClickTimeoutProp().getValue());
		assertTrue(new CheckSpaceProp().b());
		assertEquals("\u2b70", new CrSymbolProp().getString());
		assertFalse(new PopupLongClickTimeoutProp().isModified());
	}

	@Test
	void valueFromPropertiesFile() throws Exception
	{
		load("toolbar.popupLongClickTimeout=800\nwriteFile.checkAvailableSpace=false\nchangesView.scrollHorizontally=1\n");
		final PopupLongClickTimeoutProp timeout = new PopupLongClickTimeoutProp();
		assertEquals(800, timeout.getValue());
		assertTrue(timeout.isModified());
		assertFalse(timeout.isReadOnly());
		assertFalse(new CheckSpaceProp().b());
		// The option reads changesView.scrollHorizontally, its old key, from the file.
		assertEquals(1, new ScrollHorizontallyOption().getValue(), "read under its old key");
	}

	@Test
	void windowMayStandOutOfTheMonitorByTheAllowedOutset() throws Exception
	{
		load("ui.window.allowedMonitorOutset=5\n");
		final Display display = UiThread.ensureDisplay();
		final Rectangle area = DisplayUtil.getWorkArea(display);
		// With an outset of 5, a window 40 px left of the work area is pulled back to 5 px outside
		// it. For a work area at x = 0, x moves from −40 to −5.
		assertEquals(area.x - 5, DisplayUtil.clampToDisplay(new Rectangle(area.x - 40, area.y, 100, 100), display).x);
	}

	@Test
	void systemPropertyWinsAndIsReadOnly() throws Exception
	{
		load("toolbar.popupLongClickTimeout=800\n");
		System.setProperty("toolbar.popupLongClickTimeout", "99999");
		final PopupLongClickTimeoutProp timeout = new PopupLongClickTimeoutProp();
		// The system property's 99999 beats the file's 800 and is clamped to the maximum, 10000.
		// Coming from a system property also makes the option read-only.
		assertEquals(10000, timeout.getValue(), "clamped to max");
		assertTrue(timeout.isReadOnly());
	}

	@Test
	void pageChangeIsWrittenToTheFile() throws Exception
	{
		final ConfigFiles files = load("");
		final IntegerProperty timeout = (IntegerProperty)files.getProperties().getAllProperties().stream()
			.filter(p -> ((Property)p).getKey().equals("toolbar.popupLongClickTimeout")).findFirst().orElseThrow();
		// setValue writes the file at once. Reading the file back gives "700", and after reload
		// both the option and the properties agree on it.
		timeout.setValue(700);

		final Properties written = new Properties();
		try (var reader = Files.newBufferedReader(files.getPropertiesFile()))
		{
			written.load(reader);
		}
		assertEquals("700", written.getProperty("toolbar.popupLongClickTimeout"));
		files.getProperties().reload();
		assertEquals(700, new PopupLongClickTimeoutProp().getValue());
		assertEquals("700", files.getProperties().getProperty("toolbar.popupLongClickTimeout"));
	}

	@Test
	void pageListsTheCompareOptions() throws Exception
	{
		final ConfigFiles files = load("");
		// The keys of all properties on the page must include both compare options.
		final java.util.List<Object> keys = files.getProperties().getAllProperties().stream().map(p -> ((Property)p).getKey()).toList();
		assertTrue(keys.contains("compare.maxFileLength") && keys.contains("compare.compareBinaryFiles"), keys.toString());
	}
}
