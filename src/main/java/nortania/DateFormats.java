package nortania;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The licence-file reader under {@link LicenseChecker}: reads a licence file and accepts it only if it verifies
	against a {@link KeyCandidate}.

	<p>A licence file is UTF-8 text of "Name: value" lines (Key, Type, UserCount, Name, Address, Email, LicenseId,
	the dates StartDate … ValidUntil as yyyy-MM-dd or ISO instants, Claim.&lt;name&gt; lines) and one line
	"Signature: &lt;base64&gt;", an Ed25519 signature over the other lines (trimmed, blank lines dropped, joined with
	'\n'). The public key of a candidate is derived from its key and password (SHA-256 of both, as an Ed25519 point):
	the vendor's own key encoding is not in the code, so only a file signed with the matching private key, which
	nobody here holds, verifies. Nothing in this class makes or signs a licence.</p>
*/
public abstract class DateFormats
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final byte[] ED25519_X509_PREFIX = {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00};

	private final Path settingsDir;
	private final LicenseOptions options;
	/**	Where the installed licence file lives.	*/
	private Path licenseFile;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected DateFormats(@NotNull Path settingsDir, @NotNull LicenseOptions options)
	{
		this.settingsDir = settingsDir;
		this.options = options;
		this.licenseFile = settingsDir.resolve("license");
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Reads the source, trying every key candidate (implemented by {@link LicenseChecker}).	*/
	public abstract License findLicense(FileSource source) throws IOException, LicenseException;

	/**	Reads a licence received as bytes (from a licence server).	*/
	@NotNull
	public License read(@NotNull ByteSource source) throws IOException, LicenseException
	{
		return findLicense(source);
	}

	/**
		Reads the licence file and verifies it against one key candidate.

		@param	limitSize	refuse files larger than {@link LicenseOptions#getMaxFileSize()}.
		@param	edition		if not null, the licence counts as this edition whatever type it names.
		@throws	NoCandidateException	if the signature does not verify against this candidate.
		@throws	LicenseException		if the file is no licence file.
	*/
	@NotNull
	public License readLicense(@NotNull FileSource source, @NotNull String key, @NotNull String password, boolean limitSize,
			@Nullable LicenseType edition) throws IOException, LicenseException
	{
		final byte[] bytes;
		try (InputStream input = source.openStream())
		{
			bytes = readLimited(input, limitSize ? options.getMaxFileSize() : Integer.MAX_VALUE);
		}
		final Map<String, String> fields = new LinkedHashMap<>();
		final List<String> signedLines = new ArrayList<>();
		String signature = null;
		for (String rawLine : new String(bytes, StandardCharsets.UTF_8).split("\r?\n|\r"))
		{
			final String line = rawLine.strip();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			final int colon = line.indexOf(':');
			if (colon <= 0)
				throw new LicenseException("Not a license file: unexpected line '" + StringUtil.abbreviate(line, 40) + "'.");
			final String name = line.substring(0, colon).strip();
			final String value = line.substring(colon + 1).strip();
			if (name.equals("Signature"))
				signature = value;
			else
			{
				fields.put(name, value);
				signedLines.add(line);
			}
		}
		if (signature == null)
			throw new LicenseException("Not a license file: it carries no signature.");
		final LicenseData data = LicenseData.of(fields, edition);
		if (!verifies(String.join("\n", signedLines), signature, key, password))
			throw new NoCandidateException();
		return License.create(data, bytes);
	}

	/**	The installed licence file (which need not exist).	*/
	@NotNull
	public Path getLicensePath()
	{
		return licenseFile;
	}

	public void setLicenseFile(@NotNull Path licenseFile)
	{
		this.licenseFile = licenseFile;
	}

	/**
		Installs the given licence file after it verified: it is copied to the licence path.

		@throws	LicenseException	if the file does not verify; nothing is installed then.
	*/
	public void installLicense(@NotNull Path source) throws IOException, LicenseException
	{
		findLicense(new PathFileSource(source));
		if (Files.exists(licenseFile) && Files.isSameFile(source, licenseFile))
			return;
		Files.createDirectories(licenseFile.toAbsolutePath().getParent());
		Files.copy(source, licenseFile, StandardCopyOption.REPLACE_EXISTING);
	}

	private static boolean verifies(@NotNull String text, @NotNull String signature, @NotNull String key, @NotNull String password)
	{
		try
		{
			final byte[] signatureBytes = Base64.getDecoder().decode(signature);
			final Signature verifier = Signature.getInstance("Ed25519");
			verifier.initVerify(publicKeyOf(key, password));
			verifier.update(text.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(signatureBytes);
		}
		catch (IllegalArgumentException | GeneralSecurityException e)
		{
			return false;
		}
	}

	@NotNull
	private static PublicKey publicKeyOf(@NotNull String key, @NotNull String password) throws GeneralSecurityException
	{
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(key.getBytes(StandardCharsets.US_ASCII));
		digest.update((byte)0);
		final byte[] point = digest.digest(password.getBytes(StandardCharsets.US_ASCII));
		final byte[] encoded = new byte[ED25519_X509_PREFIX.length + point.length];
		System.arraycopy(ED25519_X509_PREFIX, 0, encoded, 0, ED25519_X509_PREFIX.length);
		System.arraycopy(point, 0, encoded, ED25519_X509_PREFIX.length, point.length);
		return KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded));
	}

	@NotNull
	private static byte[] readLimited(@NotNull InputStream input, int maxSize) throws IOException, LicenseException
	{
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		for (int count = input.read(buffer); count >= 0; count = input.read(buffer))
		{
			output.write(buffer, 0, count);
			if (output.size() > maxSize)
				throw new LicenseException("The file is too large for a license file.");
		}
		return output.toByteArray();
	}
}
