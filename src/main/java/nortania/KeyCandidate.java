/*
 * Immutable holder of one key, password and optional edition that findLicense tries when decoding
 * a license.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class KeyCandidate {
	final String key;
	final String password;
	@Nullable
	final LicenseType edition;

	public KeyCandidate(String key, String password, @Nullable LicenseType edition) {
		this.key = key;
		this.password = password;
		this.edition = edition;
	}
}
