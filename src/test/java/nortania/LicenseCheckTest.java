/*
 * Tests the licence gate in LicenseStore against a per-test temporary directory. createStore
 * builds an AppContext with its install and config folders under that directory, plus a
 * TestVersion dated now. A store therefore starts without a licence unless a test writes
 * config/license before creating it. installLicense must throw for a missing, unsigned or
 * unverifiable file and leave config/license absent. A refused file already in place yields
 * INVALID status with a refusal message.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	The licence gate: a fresh install requires action, and a licence file that does not verify is refused.
*/
class LicenseCheckTest
{
	/**
	 * JUnit gives each test a new directory, so no store sees another test's licence files.
	 */
	@TempDir
	Path dir;

	@Test
	void freshInstallRequiresAction()
	{
		final LicenseStore store = createStore();

		final LicenseStatus status = store.getLicenseStatus();

		assertEquals(LicenseStatus.INVALID, status);
		assertTrue(status.requiresAction());
		assertFalse(store.isLicensed());
		assertFalse(store.usesLicenseServer());
		assertEquals(null, store.getLicense());
		assertNotNull(store.getRefusal());
		assertTrue(store.refreshStatus().requiresAction());
	}

	@Test
	void invalidLicenseFileIsRefused() throws Exception
	{
		final LicenseStore store = createStore();
		final Path forged = dir.resolve("forged.license");
		// Every field is present and well-formed, but the signature does not verify.
		Files.writeString(forged, "Key: TEST-KEY-1\nType: professional\nUserCount: 10\nEmail: someone@example.com\n"
				+ "UpdatesUntil: 2099-12-31\nSignature: " + Base64.getEncoder().encodeToString(new byte[64]) + "\n", StandardCharsets.UTF_8);

		assertThrows(NoCandidateException.class, () -> store.installLicense(forged));

		// config/license is where an accepted licence would be installed, so its absence shows the
		// refused file was not copied.
		assertFalse(Files.exists(dir.resolve("config/license")), "a refused file must not be installed");
		assertTrue(store.getLicenseStatus().requiresAction());
		assertFalse(store.isLicensed());
	}

	@Test
	void unsignedFileIsNoLicense() throws Exception
	{
		final LicenseStore store = createStore();
		final Path unsigned = dir.resolve("unsigned.license");
		// There is no Signature line at all, and the refusal message must say it concerns the
		// signature.
		Files.writeString(unsigned, "Key: TEST-KEY-2\nType: professional\n", StandardCharsets.UTF_8);

		final LicenseException refused = assertThrows(LicenseException.class, () -> store.installLicense(unsigned));

		assertTrue(refused.getMessage().contains("signature"), refused.getMessage());
	}

	/**	A path that names no file says so (the licence dialog gave only the path as the reason).	*/
	@Test
	void missingFileIsRefusedAsMissing()
	{
		final LicenseException refused = assertThrows(LicenseException.class, () -> createStore().installLicense(dir.resolve("missing.license")));

		assertTrue(refused.getMessage().startsWith("There is no file "), refused.getMessage());
	}

	@Test
	void refusedFileInPlaceGivesInvalidStatus() throws Exception
	{
		// The licence file is written before the store is created, so the store finds it already
		// installed.
		final Path config = Files.createDirectories(dir.resolve("config"));
		Files.writeString(config.resolve("license"), "Key: X\nType: hobby\nSignature: AAAA\n", StandardCharsets.UTF_8);

		final LicenseStore store = createStore();

		assertEquals(LicenseStatus.INVALID, store.getLicenseStatus());
		assertTrue(store.getRefusal().contains("refused"), store.getRefusal());
	}

	private LicenseStore createStore()
	{
		final AppContext context = AppContext.create(dir.resolve("install"), dir.resolve("config"));
		final VersionInfo version = new TestVersion(new Date());
		// The same TestVersion serves as the licence's version and the store's version.
		return new LicenseStore("NortaNia", new AppLicense(context, version), version, Map.of());
	}

	/**	A build made at the given date (the real one needs the stamped build resource).	*/
	static final class TestVersion implements VersionInfo
	{
		private final Date buildDate;

		TestVersion(Date buildDate)
		{
			this.buildDate = buildDate;
		}

		@Override
		public String getVersion()
		{
			return "4.7-test";
		}

		@Override
		public String getReleaseId()
		{
			return "test";
		}

		@Override
		public Date getReleaseDate()
		{
			return buildDate;
		}

		@Override
		public int getBuildNumber()
		{
			return 1;
		}

		@Override
		public String getUpdateUrl()
		{
			return null;
		}

		@Override
		public String getDownloadUrl()
		{
			return "";
		}

		@Override
		public String getDownloadUrl2()
		{
			return "";
		}

		@Override
		public String getVersionNumber()
		{
			return "4.7";
		}

		@Override
		public String getVersionName()
		{
			return "4.7-test";
		}

		@Override
		public Date getExpiryDate()
		{
			// One year after the build: 365 × 86,400,000 ms = 31,536,000,000 ms. The long literals
			// keep this product from overflowing int.
			return new Date(buildDate.getTime() + 365L * 86400000L);
		}

		@Override
		public boolean isEarlyAccess()
		{
			return false;
		}

		@Override
		public boolean isBuildOutdated()
		{
			return false;
		}

		@Override
		public boolean isLicensedFor(LicenseNotice2 notice)
		{
			// No licence notice is ever covered.
			return false;
		}
	}
}
