/*
 * Runs an in-place upgrade as a progress task: run walks the five listener steps in order, copying
 * the staged build into a sibling ".new" directory, optionally checking it against its checksum
 * list, then renaming the current installation to ".old" and moving the new one into its place.
 * The private helpers copy, hash, verify and delete whole trees. On an IOException, run moves the
 * old tree back if the swap was half done, removes the partial copies, records the failure and
 * rethrows. The lock is released however run ends.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Replaces an installation by the staged new build {@code <updaterRoot>/build-<targetBuild>}: checks both, builds
	the new installation beside the old one, verifies it against its {@code checksums.sha256} ("&lt;sha-256&gt;
	&lt;relative path&gt;" lines), swaps the two and removes the old one. The outcome line "update result: ok|failed"
	ends the log file, where the application reads it at its next start (see {@link FileAudit#readUpdaterResult}).
*/
public final class UpdateTask implements ProgressTask
{
	// Fields ----------------------------------------------------------------------------------------------------------
	static final Logger log = LoggerFactory.getLogger("smartgit.update");
	public static final String CHECKSUM_FILE = "checksums.sha256";

	private final Path installPath;
	private final int targetBuild;
	private final ApplicationLock lock;
	private final Path logPath;
	private final Path updaterRoot;
	private final UpdateListener listener;
	private final Executor executor;
	/**
	 * When false, the VERIFY step is still announced to the listener and the progress monitor, but
	 * no file is hashed.
	 */
	private final boolean verifyChecksums;

	// Constructor -----------------------------------------------------------------------------------------------------
	public UpdateTask(@NotNull Path installPath, int targetBuild, @NotNull ApplicationLock lock, @NotNull Path logPath,
			@NotNull Path updaterRoot, @NotNull UpdateListener listener, @NotNull Executor executor, boolean verifyChecksums)
	{
		this.installPath = installPath;
		this.targetBuild = targetBuild;
		this.lock = lock;
		this.logPath = logPath;
		this.updaterRoot = updaterRoot;
		this.listener = listener;
		this.executor = executor;
		this.verifyChecksums = verifyChecksums;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Nullable
	@Override
	public ProgressResult run(@NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancel) throws ReadException
	{
		final Path staged = updaterRoot.resolve("build-" + targetBuild);
		// For an installation at /opt/app, the new tree is built in /opt/app.new and the current
		// one is parked in /opt/app.old, both under the same parent.
		final Path fresh = installPath.resolveSibling(installPath.getFileName() + ".new");
		final Path old = installPath.resolveSibling(installPath.getFileName() + ".old");
		// Set between the two moves: if the second move fails, the catch block knows the
		// installation directory now sits at old and has to be moved back.
		boolean swapped = false;
		try
		{
			step(UpdateListener.CHECK, progress, "Checking existing installation");
			if (!Files.isDirectory(installPath) || !Files.isWritable(installPath))
				throw new IOException("The installation " + installPath + " is missing or not writable.");
			if (!Files.isDirectory(staged))
				throw new IOException("The new build " + targetBuild + " is not staged at " + staged + ".");

			step(UpdateListener.BUILD, progress, "Building new installation");
			// Removes a leftover .new tree from an earlier run first, because copyTree copies
			// without replacing and would fail on files that already exist.
			deleteTree(fresh);
			copyTree(staged, fresh);

			step(UpdateListener.VERIFY, progress, "Verifying new installation");
			if (verifyChecksums)
				verify(fresh);

			step(UpdateListener.ACTIVATE, progress, "Activating new installation");
			// Files.move without REPLACE_EXISTING fails when the target exists, so a leftover .old
			// tree is removed before the current installation is moved there.
			deleteTree(old);
			Files.move(installPath, old);
			swapped = true;
			Files.move(fresh, installPath);

			step(UpdateListener.CLEANUP, progress, "Cleaning up old installation");
			try
			{
				deleteTree(old);
			}
			catch (IOException e)	// the new installation is in place: an old file that can't be removed fails no update
			{
				log.warn("could not remove all of " + old + ": " + e.getMessage());
			}
			deleteTree(staged);
			writeResult(true);
			listener.updateFinished();
			return null;
		}
		catch (IOException e)
		{
			log.error("update to build " + targetBuild + " failed", e);
			// Rolls back only a half-done swap: installPath missing while swapped is set means the
			// second move failed, so the old tree goes back; if the new tree already landed, it
			// stays.
			if (swapped && !Files.exists(installPath))
			{
				try
				{
					Files.move(old, installPath);
				}
				catch (IOException rollback)
				{
					log.error("restoring " + installPath + " failed", rollback);
				}
			}
			try
			{
				// neither the half-built installation nor the failed build stays (the next start would take it as waiting)
				deleteTree(fresh);
				deleteTree(staged);
			}
			catch (IOException cleanup)
			{
				log.error("cleaning up after the failed update failed", cleanup);
			}
			FileAudit.audit("update failed: " + e.getMessage(), updaterRoot, e);
			writeResult(false);
			// getMessage can be null, which String.valueOf turns into the text "null" for the
			// non-null details parameter.
			listener.updateFailed("Update failed", String.valueOf(e.getMessage()), e);
			throw new ReadException(e.getMessage(), e);
		}
		finally
		{
			lock.unlock();
		}
	}

	private void step(int step, @NotNull ProgressMonitor2 progress, @NotNull String text)
	{
		log.info(text);
		progress.setText(text);
		// Progress is the step index out of 5, e.g. VERIFY (2) shows 2/5; it peaks at 4/5 because
		// the last step is index 4.
		progress.setProgress(step, 5);
		listener.stepStarted(step);
	}

	private void writeResult(boolean ok)
	{
		try
		{
			// toAbsolutePath gives even a bare file name such as "update.log" a parent, where
			// getParent would otherwise return null.
			Files.createDirectories(logPath.toAbsolutePath().getParent());
			// Appends, so the outcome line comes after what was already logged; a write failure is
			// only logged and never changes whether run returns or throws.
			Files.writeString(logPath, "update result: " + (ok ? "ok" : "failed") + " (build " + targetBuild + ")\n",
					StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e)
		{
			log.error("cannot write " + logPath, e);
		}
	}

	/**	Checks every file listed in the checksum file of the new installation.	*/
	private static void verify(@NotNull Path root) throws IOException
	{
		final Path sums = root.resolve(CHECKSUM_FILE);
		if (!Files.isRegularFile(sums))
			throw new IOException("The new installation has no " + CHECKSUM_FILE + ".");
		final List<String> lines = Files.readAllLines(sums, StandardCharsets.UTF_8);
		for (String line : lines)
		{
			final String trimmed = line.strip();
			if (trimmed.isEmpty())
				continue;
			// Each line is split at its first space, hash before it and path after it, e.g. "3fa9…
			// lib/core.jar" checks root/lib/core.jar; blank lines are skipped and a line without a
			// space is rejected.
			final int space = trimmed.indexOf(' ');
			if (space <= 0)
				throw new IOException("Malformed line in " + CHECKSUM_FILE + ": " + trimmed);
			// Normalising before the startsWith test rejects listed paths such as ../x that would
			// point outside the new installation.
			final Path file = root.resolve(trimmed.substring(space).strip()).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file))
				throw new IOException("The new installation lacks " + trimmed.substring(space).strip() + ", listed in " + CHECKSUM_FILE + ".");
			// HexFormat yields lowercase hex, so case is ignored to accept uppercase sums; files
			// present but not listed are never checked.
			if (!sha256(file).equalsIgnoreCase(trimmed.substring(0, space)))
				throw new IOException("Checksum mismatch for " + root.relativize(file) + ".");
		}
	}

	@NotNull
	private static String sha256(@NotNull Path file) throws IOException
	{
		try (InputStream input = Files.newInputStream(file))
		{
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			final byte[] buffer = new byte[65536];
			// Reads in 64 KiB chunks until read returns -1, feeding only the bytes actually read
			// into the digest.
			for (int count = input.read(buffer); count >= 0; count = input.read(buffer))
				digest.update(buffer, 0, count);
			return HexFormat.of().formatHex(digest.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			// Wraps the missing-algorithm case so callers handle a single exception type.
			throw new IOException(e);
		}
	}

	private static void copyTree(@NotNull Path source, @NotNull Path target) throws IOException
	{
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path path : (Iterable<Path>)paths::iterator)
			{
				// Files.walk yields source itself first (its relative path is empty, so
				// destination is target) and each directory before its contents, so the directory
				// exists before anything is copied into it; the relative path is resolved as text.
				final Path destination = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS))
					Files.createDirectories(destination);
				else	// a link stays a link (a link to a folder would become an empty folder)
					Files.copy(path, destination, StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
			}
		}
	}

	static void deleteTree(@NotNull Path root) throws IOException
	{
		// A missing root is a no-op, so callers can delete the .new, .old or staged trees without
		// checking first.
		if (!Files.exists(root))
			return;
		try (Stream<Path> paths = Files.walk(root))
		{
			// Sorting in reverse puts each entry before the directory that contains it, so every
			// directory is already empty when it is deleted.
			for (Path path : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(path);
		}
	}
}
