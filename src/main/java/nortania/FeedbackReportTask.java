/*
 * Builds the subject and body of a feedback report and hands them to AbstractReportTask, which is
 * created with an Executor. The static helpers do the formatting: createDetails turns a
 * Subscription into printable license fields, and buildReport adds the description, version,
 * build, operating system and Java runtime properties, one extra property key and the license
 * lines.
 */
package nortania;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackReportTask extends AbstractReportTask {
	private final LicenseDetails details;
	private final String version;
	private final VersionInfo product;
	private final String subject;
	private final String description;

	@NotNull
	public static LicenseDetails createDetails(@NotNull Subscription ks) {
		boolean licensed = ks.isLicensed();
		Date expiryDate = ks.getExpiryDate();
		// A missing expiry date prints as "-" instead of a date.
		String expiry = expiryDate != null ? new SimpleDateFormat("yyyy-MM-dd").format(expiryDate) : "-";
		String contactEmail = ks.getEmail();
		// The default email is used only for licensed subscriptions; an unlicensed one keeps a
		// null email.
		if ((contactEmail == null) && licensed) {
			contactEmail = LicenseOptions.getDefaultEmail();
		}
		int licenseCount = ks.getLicenseCount();
		String licenseId = ks.getLicenseId();
		return new LicenseDetails(String.valueOf(licenseCount), expiry, TextUtil.displayText(contactEmail), licenseId + "...");
	}

	@NotNull
	public static String subject(@Nullable String subject, @NotNull VersionInfo version) {
		// A null subject becomes "Feedback to", followed by the product name and version.
		subject = (subject != null ? subject : "Feedback to") + " " + ProductInfo.getProductName() + " " + version.getVersion();

		return subject;
	}

	@NotNull
	public static String buildReport(@NotNull LicenseDetails details, String optSysKey, VersionInfo version, @Nullable String description) {
		StringBuilder contents = new StringBuilder();
		// The description comes first, separated from the details by a blank line.
		if (description != null) {
			contents.append(description).append("\n\n");
		}

		contents.append("System Details").append("\n");
		appendProperty("version", version.getVersion(), contents);
		appendProperty("build", String.valueOf(version.getBuildNumber()), contents);
		appendProperty("os.name", contents);
		appendProperty("os.version", contents);
		appendProperty("java.runtime.name", contents);
		appendProperty("java.runtime.version", contents);
		// The extra key is looked up through Config like the fixed keys above it.
		appendProperty(optSysKey, contents);
		appendLicense(details, contents);

		String request = contents.toString();

		return request;
	}

	public FeedbackReportTask(@NotNull LicenseDetails details, String optSysKey, VersionInfo product, @NotNull Executor executor,
			@Nullable String subject, @Nullable String description) {
		super(executor);

		this.details = details;
		// This field holds the extra property key that getBody passes to buildReport.
		this.version = optSysKey;
		this.product = product;
		this.subject = subject;
		this.description = description;
	}

	@Override
	protected String getTitle() {
		return ProductInfo.getProductVersion();
	}

	@Override
	protected String getSubject() {
		return subject(subject, product);
	}

	@Override
	protected String getBody() {
		return buildReport(details, version, product, description);
	}

	private static void appendLicense(LicenseDetails details, StringBuilder request) {
		request.append("license.count: ").append(details.count).append("\n");
		request.append("license.supportUntil: ").append(details.supportUntil).append("\n");
		request.append("license.email: ").append(details.email).append("\n");
		request.append("license.id: ").append(details.id).append("\n");
	}

	private static void appendProperty(String key, StringBuilder builder) {
		appendProperty(key, Config.getProperty(key), builder);
	}

	private static void appendProperty(String key, String value, StringBuilder builder) {
		// Each line reads "key: value". A null value is appended by StringBuilder as the text
		// "null".
		builder.append(key).append(": ").append(value).append("\n");
	}
}
