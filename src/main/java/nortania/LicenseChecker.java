/*
 * Decides whether a license source can be decoded and how the result should be treated.
 * findLicense tries each key candidate in turn through readLicense until one decodes the source.
 * getStatus then classifies the data by type, a list of key prefixes, the expiration date, a
 * thirty-day window from the start date and the build date. loadLicense, loadValidLicense,
 * findValidLicensePath and fetchUpdate build on these two calls, and fetchUpdate installs a found
 * license only when its status is ALLOWED and its dates are newer than those of the current
 * license.
 */
package nortania;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseChecker extends DateFormats {
	/**
	 * Supplies the build date used for update coverage and the switches that turn hobby,
	 * non-commercial and evaluation licenses into error statuses.
	 */
	private final VersionInfo versionInfo;
	private final Logger logger;

	/**
	 * The path goes to the superclass together with the default license options; it is not stored
	 * here.
	 */
	protected LicenseChecker(@NotNull Path path, @NotNull VersionInfo versionInfo, @NotNull Logger logger) {
		super(path, LicenseOptions.getDefault());
		this.versionInfo = versionInfo;
		this.logger = logger;
	}

	/**
	 * A license with no updates-until date covers every date.
	 */
	public static boolean isCoveredBy(LicenseData data, Date date) {
		return isNotAfterDate(data.getUpdatesUntil(), date);
	}

	/**
	 * A null limit means no limit, and a date equal to the limit passes, because Date.after is
	 * strict.
	 */
	public static boolean isNotAfterDate(@Nullable Date limit, Date date) {
		return limit == null || !date.after(limit);
	}

	// Thirty days from the start date, but never past the expiration date.
	@Nullable
	public static Date getValidUntil(@NotNull LicenseData data) {
		// Without a start date there is no window, and getStatus skips the thirty-day check.
		Date startDate = data.getStartDate();
		if (startDate == null) {
			return null;
		} else {
			// Thirty days is 2,592,000,000 ms, which is more than Integer.MAX_VALUE, so the long
			// suffixes keep the product from overflowing. For example, a start of 0 and an
			// expiration of 1,000,000,000 yield 1,000,000,000.
			long validUntil = startDate.getTime() + 30L * 24L * 60L * 60L * 1000L;
			Date expirationDate = data.getExpirationDate();
			if (expirationDate != null) {
				validUntil = Math.min(validUntil, expirationDate.getTime());
			}

			return new Date(validUntil);
		}
	}

	/**
	 * A string that Claims.parseDate cannot parse counts as a passed date. Equal times do not
	 * count as passed.
	 */
	protected static boolean hasPassedDate(String dateText) {
		try {
			Date date = Claims.parseDate(dateText, true);
			return System.currentTimeMillis() > date.getTime();
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * Candidates tried before the fixed one; findLicense copies this list before appending, so the
	 * returned list itself is never modified there.
	 */
	protected abstract List getCandidates();

	// Keys are matched by prefix; one of them only counts once the given date has passed.
	protected boolean isKnownKey(@NotNull LicenseData data) {
		String key = data.getKey();
		// The cutoff is checked against the clock on every call, so the guarded prefix starts to
		// match while the program runs. Because && binds tighter than ||, the guard applies only
		// to the prefix directly before it.
		boolean datePassed = hasPassedDate("2024-04-30");
		// Matching is by startsWith, so any key that begins with one of these strings matches,
		// whatever follows it.
		return key.startsWith("2D6t9aSmSTMnMmV6a68tKdP9Kask3EQj") || key.startsWith("24ahghZc2JHFUuQNGNp6rxtRCukeN2nA") || key.startsWith(
				"2lCH3Y36fK5uAQUk2n4iGubjuNYqgpDg") || key.startsWith("4A1VtjoMmTArKTuvMrY5hI1n3Cy5oToZ") || key.startsWith("3hb2lDjddlcmhBcnlbBWRB2E7wccf2WF") || key.startsWith(
				"3wbvvZ9nhyjYysqRwxtx4KwJzMRl6ZQ6") || key.startsWith("4923GCsGqPCWWQvNsAYrjA8JG1eOi6dg") || key.startsWith("2wooVKtKlWKzBWSVbaw2x8wUtk6y4f8D") || key.startsWith(
				"2xE2Uq1qlZAflDHQBjDW3L2wE8RAGLR7") || key.startsWith("2wLRCIUvl1NyCLHJjgY1ACw6GnFksaTy") || key.startsWith("Yg2tQJXawfpwIIIzJtoiqEFkxgpBNWg8") || key.startsWith(
				"3Vb1nGnwdDUQQE53mXiXniDUWIYHRlG2") || key.startsWith("q51QQVzVhjUUAuayxgaliPLiQDZKvOJu") || key.startsWith("8t3ADxd4bELVILFyUHqLfgA8W2Pu8sTl") || key.startsWith(
				"4NNLiDrhIPHfqWBwaWrKCXjQwDiISNZ2") || key.startsWith("8Z9MbkwhH4cbUjj2UnEZsHp8VS97w5BS") || key.startsWith("4Xt4GZH4mn9qHq1Uziok47VWuc3ZMN9v") || key.startsWith(
				"4lBH5f59KsghHOEMksaVId7sPGK8ncGf") || key.startsWith("2vjaAn2OCG6jzVWxbELuRX7y3fSXQNnu") || key.startsWith("3GTw3qBs9MqMOCyFbe6yKL79DtpHbuCp") || key.startsWith(
				"4UwX6EZDClXRbnylXGEgY7Yrqr1o6ZZX") || key.startsWith("24NNRMh2K1H4hv8T7ijFzuwxzweWs13d") || key.startsWith("3KcFDtm2Uet1LtgVKHN3B8cxMCs4E9Ru") || key.startsWith(
				"wOtt8w5g61k6B1WS6RLv3RdWncU3VE1H") || key.startsWith("2jFoUgvsrlQG6bmM5Hj3N7jleelUwQvh") || key.startsWith("2QXt9oViZ7KDywCd6U1JlVLwbL5M2Uue") || key.startsWith(
				"AHIBVNaMT1gYBY4HYMft95z93WTt4ABs") || key.startsWith("47xJztSLAeiiSH9CuHBI3t1IbNvKDmak") || key.startsWith("47yx1U7XhJDwh57umrT2CHaVNFALOyQh") || key.startsWith(
				"2OF2qWzahuTtQ7zEziCVXgtSBTFwNHuX") || key.startsWith("2MCryKonhkL7ESF6QG9hJ81333F9PA5H") || key.startsWith("4cwlcbQaflO1yLi6AKOYjJHLgvOJUEQU") || key.startsWith(
				"f1m8yO7vMGp93p3WomJyAjLyfnJvx6rT") || key.startsWith("4Z9Egz3ZmHUvllxD98Xu9YCoaMArDdEj") || key.startsWith("3G5c4UOCvlQUdCPP4VAObwfqVwfJG2Rb") || key.startsWith(
				"9kIppALmSm1QbnNDAVmUzUoS3oaJioYg") || key.startsWith("27CFE78FBQ2SxxoM2DlYPmzo1fuKiHWy") || key.startsWith("4dkN1s9PkkwYnSQvHtk4p51wJ9U5THF6") || key.startsWith(
				"2lVUE7FRs2gGSrgCWEcUBNiy1tT6HcH9") || key.startsWith("4w7E2ti33Jbt61xxfLphunb9JysN2I6Y") || key.startsWith("2BD5sISESKvY9SBVr1vqIKhpdY4zoKhX") || key.startsWith(
				"2sSjVo9vrvBzdqa1Es7gbAZaY37V4RQh") || key.startsWith("2GLm727Ly4n1w4QvEQSGLze6PkWjdHHe") || key.startsWith("4kt3yJIoLppAz9ZdcJmxb7PIFxfFJokA") || key.startsWith(
				"2bYbSMPYYE8B38mm2RxfgwyXZpyROgub") || key.startsWith("331RJXj32l4bS3RvWinf4GrOGZTwiDSc") || key.startsWith("im6ZKTZroAnfWaseOtn2jkAB8ovpwP1G") || key.startsWith(
				"2go4sLouR73W3AQbLVCocQ9SE4ulAHvY") || key.startsWith("3CT1pL6hodKGUE828RWLbstRCBw7ylZO") || key.startsWith("3v9cUxhIC7tJVvM8bWH47lXnrh4CHLsR") || key.startsWith(
				"3xZZRBIoC1MqwVQsAAo5JPmU85Jxqojm") || key.startsWith("4YlvpOekq5gGTleqflti7xSxSEUHhDRw") || key.startsWith("2HNorBVBMzozUtRaRr3E8hMBG8fjnJAL") && datePassed || key.startsWith(
				"BLj-QVQS8-xBcOR-Ff3gG-65AJy-7pvVx-2NeTf-mjpx6-DwoPk");
	}

	/**
	 * Because this always returns false, getStatus reaches its final ALLOWED for licenses that
	 * pass every earlier check.
	 */
	protected boolean isOfflineValid(@NotNull LicenseData data) {
		return false;
	}

	/**
	 * Returns the decoded data together with the raw file bytes, only for a professional license
	 * whose key matches no known prefix. Any other type, or any decode or read failure, yields
	 * null. The source is opened twice: once by findLicense to decode it, then again to copy its
	 * bytes.
	 */
	@Nullable
	public License loadLicense(Path path) {
		FileSource source = new PathFileSource(path);

		LicenseData data;
		try {
			data = this.findLicense(source).getData();
			if (!this.isRegularProfessional(data)) {
				return null;
			}
		} catch (LicenseException | IOException e) {
			return null;
		}

		try {
			// 2000 is only the initial capacity; the buffer grows for larger files.
			ByteArrayOutputStream output = new ByteArrayOutputStream(2000);
			try (InputStream input = source.openStream()) {
				FileUtil.copyStream(input, output);
				return License.create(data, output.toByteArray());
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Nullable
	public String extractLicenseText(@NotNull License license) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(license.getBytes());

			String text;
			try {
				BufferedReader reader = TextReaders.createReader(stream);
				StringBuilder builder = new StringBuilder(1000);

				for(String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (builder.length() > 0) {
						builder.append('\n');
					}

					builder.append(line);
				}

				text = PathMatcher.normalize(builder.toString());
			} finally {
				// Only the byte stream is closed; the reader reads from it, and a
				// ByteArrayInputStream holds no system resource.
				stream.close();
			}

			return text;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The subclass candidates come first and one fixed non-commercial candidate comes last. The
	 * first readLicense call that does not throw NoCandidateException wins. Any other exception
	 * leaves the loop at once and reaches the caller, and if no candidate matches, a fresh
	 * NoCandidateException is thrown.
	 */
	public License findLicense(FileSource source) throws IOException, LicenseException {
		List candidates = new ArrayList(this.getCandidates());
		candidates.add(new KeyCandidate("4j5-hSPDa-arxN8-2rMWk-Roz1d-3d0GN-IMZka-CvEba-DRLa0-EcFnA-SbiCq-mCCBQ-nc9C2-ZxCsO-xw8aY-joA7V-Z6cbx-zRWIE-LnoeM-mVeIZ-dmRIH-eiYHP-ItW<j-2HQyE-tCDfN-8R6IE-ftyp3-<YI98-dkPN5-soEEq-1zuaE-vqpVc-LDSx6-Z5I0D-ObG5P-<wcLB-2gmn1-UR3DF-Lg6ol-SvnDn-Lllqr-K0imT-1OAiN-07Ieo-9h5JG-CTupY-6xXc>-n5v<Y-TuCfd-TRSg<-<wZtG-MfnVJ-xRY3O-6BpO2-xY9Pj-0oxO5-CoqE0-KcdTP-UAC<s-LcH0j-r3qjF-64GPV-doa4C-GfQm8-n<>HV-1gHI8-nYD>S-RPhDP-kvfKA-Aprzl-2iBgE-ChYun-JHp<n-AHkgZ-nZenO-P4y8h-aUB1g-4BkeZ-GTRDE->D8sR-HW7aO-4DSca-tmfck-R2iWg-Gysg<-i9ob8-6ehzq-p0iwU-jdpn9-s<MVN-px>tl-omqL0-zMZj1-CSaQS-r0mvj-uNBej-hE8Wr-tZMGj-XQbcC-6wjGs-yVpeU-ZPIkZ-0VD7C-bqnX7-fWZrk-Fq6dt-0ROTd-c38bZ-2fR73-2UyDG-8BcAg-FqKiw-kGWb2-D1a5S-3V5K8-1E7mo-X9Ca8-gFkek-hERn7-PbKIL-631wS-2up3S-DUNz4-R3FKX-khfRA-ialHT-6alOl-K6twC-Z0GY<-tQoC>-R4ofo-VjOB8-GdlVv-r5>de-u1juc-6uZoZ-NiTN9", "20-r8EOh-PSq>G-j9mcY-ombtB-A46iL-4iVEI-T77Bx-qblms-Y0bfo-hxfCB-FA>Pd-ZmUWe-rhV8P-cV6JP-8<RfK-PtOxI-XuTVj-EogOH-N4KZL-0VaRb-yds4M-yvOnc-tDe81-nxjmX-Z4VER-SG1oK-8KKIi-O1hLb-Qs2qv-H02X0-4vO4L-V1Ss4-SZjp7-TmYLN-vMmUM-IB5<x-o4dnp-iTvS>-UvVec-7hKiC-JXpyy-pc5ex-uGg3y-EGFL0-EzEVs-SgyUx-FgDvw-4KpFb-hfajl-DBtMn-mE9VC-2t7ua-sId2R-8Ri0m-dM5TV-hD9Vy-YZKuU-AD2YB-lLkcA-sNLvw-nexsZ-q<hB>-4GuT4-EljKr-wLtP1-6FphB-hIiVu-<8UYp", LicenseType.nonCommercial));
		Iterator iterator = candidates.iterator();

		while(iterator.hasNext()) {
			KeyCandidate candidate = (KeyCandidate)iterator.next();

			try {
				// Each attempt passes true and the candidate's edition, which may be null.
				return this.readLicense(source, candidate.key, candidate.password, true, candidate.edition);
			} catch (NoCandidateException e) {
			}
		}

		throw new NoCandidateException();
	}

	@NotNull
	public LicenseStatus getStatus(LicenseData data) {
		LicenseType type = data.getType();
		if (type == LicenseType.hobby) {
			if (this.isKnownKey(data)) {
				return LicenseStatus.LICENSED;
			}

			if (this.versionInfo.isEnabled(LicenseNotice2.hobbyError)) {
				return LicenseStatus.ERROR;
			}

			return LicenseStatus.ALLOWED;
		}

		if (type == LicenseType.nonCommercial) {
			if (this.isKnownKey(data)) {
				return LicenseStatus.LICENSED;
			}

			if (this.versionInfo.isEnabled(LicenseNotice2.nonCommercialError)) {
				return LicenseStatus.ERROR;
			}
		}

		// Only these three types may reach the date checks below.
		Check.assertTrue(type == LicenseType.professional || type == LicenseType.evaluation || type == LicenseType.nonCommercial);
		Date now = new Date();
		Date date = data.getExpirationDate();
		// Expiration is tested before the thirty-day window. Both tests use now.after, so a time
		// exactly at a limit still passes.
		if (date != null && now.after(date)) {
			return LicenseStatus.EXPIRED;
		} else {
			// Example: a professional license that started 40 days ago and has no expiration gets
			// a window ending 10 days ago, so it is EXPIRED.
			date = getValidUntil(data);
			if (date != null && now.after(date)) {
				return LicenseStatus.EXPIRED;
			} else if (type == LicenseType.evaluation) {
				// An enabled switch makes every evaluation license EVALUATION_EXPIRED regardless
				// of its dates.
				if (this.versionInfo.isEnabled(LicenseNotice2.evaluationError)) {
					return LicenseStatus.EVALUATION_EXPIRED;
				} else if (now.after(data.getExpirationDate())) {
					return LicenseStatus.EVALUATION_EXPIRED;
				} else {
					return LicenseStatus.EVALUATION;
				}
			} else if (this.isKnownKey(data)) {
				return LicenseStatus.LICENSED;
			} else if (!isCoveredBy(data, this.versionInfo.getBuildDate())) {
				return LicenseStatus.UPDATE_EXPIRED;
			} else if (this.isOfflineValid(data)) {
				return LicenseStatus.LICENSED;
			} else {
				return LicenseStatus.ALLOWED;
			}
		}
	}

	@Nullable
	public final Path findValidLicensePath() {
		Path path = this.getLicensePath();
		return this.loadValidLicense(path) != null ? path : null;
	}

	// Accepts only a license that is nowhere older and somewhere newer than the given one.
	@Nullable
	public Pair fetchUpdate(@Nullable LicenseData current) {
		try {
			Path path = this.findValidLicensePath();
			if (path == null) {
				return null;
			} else {
				License license = this.findLicense(new PathFileSource(path));
				LicenseData data = license.getData();
				LicenseStatus status = this.getStatus(data);
				// Only ALLOWED passes, so EVALUATION, although it is also an allowed status, is
				// rejected here.
				if (status != LicenseStatus.ALLOWED) {
					return null;
				} else if (current != null && ((!isAfterDate(data.getUpdatesUntil(), current.getUpdatesUntil()) && !isAfterDate(data.getIssueDate(), current.getIssueDate()) && !isAfterDate(data.getExpirationDate(), current.getExpirationDate()) || isAfterDate(current.getUpdatesUntil(), data.getUpdatesUntil()) || isAfterDate(current.getIssueDate(), data.getIssueDate()) || isAfterDate(current.getExpirationDate(), data.getExpirationDate())))) {
					return null;
				} else {
					// The path installed is the same one that was just decoded; the Pair carries
					// the license and its status, which is always ALLOWED here.
					this.installLicense(path);
					return new Pair(license, status);
				}
			}
		} catch (IOException | LicenseException e) {
			// Failures are logged and turned into null, so callers cannot tell a read error from a
			// rejected update.
			this.logger.error(e.getMessage(), e);
			return null;
		}
	}

	public LicenseData createLicense(@NotNull Date firstDate, @NotNull Date secondDate) {
		return LicenseData.create(firstDate, secondDate);
	}

	@Nullable
	private License loadValidLicense(Path path) {
		License license;
		try {
			license = this.findLicense(new PathFileSource(path));
		} catch (LicenseException | IOException e) {
			return null;
		}

		LicenseData data = license.getData();
		if (!this.getStatus(data).isAllowed()) {
			return null;
		} else {
			return data.getType() == LicenseType.professional && data.getUserCount() >= 10 ? license : null;
		}
	}

	/**
	 * True for a professional license whose key matches none of the isKnownKey prefixes.
	 */
	private boolean isRegularProfessional(LicenseData data) {
		return data.getType() == LicenseType.professional && !this.isKnownKey(data);
	}

	/**
	 * The comparison is strict and false when either date is null, so both argument orders can
	 * return false.
	 */
	private static boolean isAfterDate(@Nullable Date date, @Nullable Date other) {
		return date != null && other != null && date.after(other);
	}
}
