/*
 * Writes, deletes, links, attribute changes and directory creation all pass through one object. It
 * first requires each path to be already normalized, then reports the path to listeners: additions
 * and changes fire the registry with false, while removals and markChanged fire it with true. A
 * second listener list serves only notifyChanged, which matches listeners by path on the UI
 * thread. The stream and channel factories rethrow checked I/O errors unchecked. On Windows,
 * symbolic links are made either by a junction command or by an elevated helper process.
 */
package nortania;

import com.miratra.q.swt.win.ShellExecute64;
import com.miratra.nortania.MkLink;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * A facade for file operations that notifies registered listeners about the
 * affected paths.
 */
public final class FileOperations {
    private static final Logger LOG = LoggerFactory.getLogger("fileOperations");

    /**
     * Read in createSymbolicLink to choose a junction over a symlink for directory targets on
     * Windows.
     */
    private static final com.miratra.q.core.prop.b JUNCTION_PROP = new CreateJunctionProp();

    /**
     * Read in newOutputStream to decide whether a file of known size gets a free-space check
     * first.
     */
    private static final com.miratra.q.core.prop.b SPACE_CHECK_PROP = new CheckSpaceProp();

    /**
     * Fired by notifyAdded and notifyRemoved with the path and a removed flag.
     */
    private final ListenerRegistry listeners = new ListenerRegistry();

    /**
     * Scanned by notifyChanged; addListener and removeListener keep it in step with the registry.
     */
    private final List listenerList = new ArrayList<>();

    /**
     * Runs the background recursive delete and is handed to the launcher of the junction command.
     */
    private final Executor executor;

    public FileOperations(Executor executor) {
        this.executor = executor;
    }

    /**
     * Listeners hear of a removal only when a file was actually there; a missing file is not an
     * error.
     */
    public void deleteFile(Path file) throws IOException {
        checkNormalized(file);
        if (Files.deleteIfExists(file))
            notifyRemoved(file);
    }

    /**
     * Listeners are told of the removal before the tree is gone. The call returns at once while
     * the delete runs on the executor, so delete failures do not reach the caller.
     */
    public void deleteRecursively(Path file) {
        checkNormalized(file);
        notifyRemoved(file);

        DeleteJob.deleteAsync(new File[]{file.toFile()}, executor);
    }

    /**
     * Only the last-modified time changes; the two null arguments leave access and creation times
     * untouched.
     */
    public void setModifiedTime(Path file, FileTime time) throws IOException {
        checkNormalized(file);
        Files.getFileAttributeView(file, java.nio.file.attribute.BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS).setTimes(time, null, null); // a link's own time, as listed
        notifyAdded(file);
    }

    /**
     * name uses the view:attribute form of Files.setAttribute, for example dos:hidden.
     */
    public void setAttribute(Path file, String name, boolean value) throws IOException {
        checkNormalized(file);
        Files.setAttribute(file, name, value);
        notifyAdded(file);
    }

    /**
     * mode holds the numeric permission bits, for example octal 0644 for rw-r--r--.
     */
    public void setUnixMode(Path file, int mode) throws IOException {
        checkNormalized(file);
        notifyAdded(file);
        Files.setAttribute(file, "unix:mode", mode); // chmod: not-following opened the file, which a file its owner may not read (000) refused; a link's target, as shown
    }

    /**
     * perms must hold PosixFilePermission values, for example OWNER_READ and OWNER_WRITE for
     * rw-------.
     */
    public void setPermissions(Path file, Set perms) throws IOException {
        checkNormalized(file);
        notifyAdded(file);
        //noinspection unchecked
        Files.setPosixFilePermissions(file, perms);
    }

    /**
     * {@link Files#move}
     */
    public void move(Path source, Path dest, CopyOption... opts) throws IOException {
        checkNormalized(source);
        checkNormalized(dest);
        Files.move(source, dest, opts);
        // Holding the lock makes the removal and the addition reach listeners as an adjacent pair;
        // the notify methods re-enter the same monitor.
        synchronized (this) {
            notifyRemoved(source);
            notifyAdded(dest);
        }
    }

    /**
     * Only link has to be normalized; target is passed as given.
     */
    public void createHardLink(Path link, Path target) throws IOException {
        checkNormalized(link);
        Files.createLink(link, target);
        notifyAdded(link);
    }

    public void createSymbolicLink(Path link, Path target) throws IOException {
        checkNormalized(link);

        // Three routes. On Windows, a directory target with the junction setting on runs mklink
        // /j, and any other Windows case starts an elevated Java helper. Other systems call
        // Files.createSymbolicLink directly.
        if (Platform.isWindows()) {
            if (JUNCTION_PROP.b() && Files.isDirectory(target)) {
                // Produces cmd.exe /c mklink /j <link> <target>, run from the link's parent
                // folder.
                List<String> args = new ArrayList<>();
                args.add("cmd.exe");
                args.add("/c");
                args.add("mklink");
                args.add("/j");
                args.add(link.toString());
                args.add(target.toString());

                String command = FileUtil.joinCommand(args);
                try {
                    LOG.info("Creating link: " + command);

                    ProcessLauncher runner = new ProcessLauncher(args, executor);
                    runner.setWorkingDirectory(link.getParent());

                    // A non-zero exit becomes an IOException, and so does a ProcessException from
                    // the launcher.
                    int exitCode = runner.exitCode();
                    if (exitCode != 0) {
                        LOG.warn("Creating link failed with " + exitCode + " - " + command);
                        throw new IOException("Maybe you need admin priviledges?");
                    }

                } catch (ProcessException e) {
                    LOG.error("Creating link failed - " + command, e);
                    throw new IOException(e.getMessage(), e);
                }

            } else {
                // Clearing any existing entry first means the readSymbolicLink check below can
                // only succeed on a link the helper has just made.
                deleteFile(link);

                String javaHome = System.getProperty("java.home", "");
                String javaPath = Paths.get(javaHome, "bin/javaw.exe").toString();

                // The set holds only the code source of MkLink; the loop still separates entries
                // with the path separator.
                Set<Path> cp = new HashSet<>();
                cp.add(ResourceUtils.codeSourcePath(MkLink.class));
                // Builds -classpath "<entry>" <MkLink class name> "<link>" "<target>", quoting
                // each path so that spaces survive.
                StringBuilder cpArg = new StringBuilder();
                cpArg.append("-classpath ");
                cpArg.append('"');
                {
                    boolean first = true;
                    for (Path entry : cp) {
                        if (first) {
                            first = false;
                        } else {
                            cpArg.append(File.pathSeparatorChar);
                        }
                        cpArg.append(PathUtils.toClasspathEntry(entry));
                    }
                }
                cpArg.append('"');
                cpArg.append(" ");
                cpArg.append(MkLink.class.getName());
                cpArg.append(" ");
                cpArg.append('"');
                cpArg.append(link);
                cpArg.append('"');
                cpArg.append(" ");
                cpArg.append('"');
                cpArg.append(target);
                cpArg.append('"');

                LOG.info("Launching \"" + javaPath + "\" " + cpArg);
                // The runas verb requests elevation; a false result becomes an IOException.
                boolean success = ShellExecute64.shellExecute(javaPath, cpArg.toString(), javaHome, "runas");
                if (!success)
                    throw new IOException("Failed to create symbolic link '" + link + "'.");

                // the elevated process runs asynchronously, so poll for the link with growing delays
                Path href = null;
                // Up to 20 tries, sleeping 100, 200, 400 and 800 ms and then 1000 ms each time,
                // which is 17.5 s of waiting at most; the first successful read ends the loop.
                for (long delayMs = 100, maxDelayMs = 1000, iteration = 20; iteration > 0; iteration--, delayMs = Math.min(2 * delayMs, maxDelayMs))
                    try {
                        href = Files.readSymbolicLink(link);
                        break;
                    } catch (IOException ignored) {
                        Sleeper.sleep(delayMs);
                    }
                if (href == null)
                    LOG.warn("Failed to read symlink " + link);

                // The link must point exactly at target; a href still null after all tries fails
                // here as well.
                if (!Objects.equals(href, target))
                    throw new IOException("Failed to create symbolic link '" + link + "'.");
            }

        } else {
            Files.createSymbolicLink(link, target);
        }
        // All three routes reach this point once the link exists.
        notifyAdded(link);
    }

    /**
     * {@link Files#createDirectory}
     */
    public void createDirectories(Path path) throws IOException {
        checkNormalized(path);
        if (Files.isDirectory(path))
            return;
        Path parent = path.getParent();
        if (parent != null && !Files.isDirectory(parent))
            createDirectories(parent);
        Files.createDirectory(path);
        notifyAdded(path);
    }

    /**
     * {@link Files#newOutputStream}
     */
    public OutputStream newOutputStream(Path path) {
        return newOutputStream(path, -1);
    }

    /**
     * {@link Files#newOutputStream}
     */
    public OutputStream newOutputStream(Path path, long knownSize) {
        try {
            // With a size above 1 and the setting on, fails early when the store reports fewer
            // usable bytes than knownSize, for example 10 MB needed and 4 MB free; a report of 0
            // is not taken as full.
            if (knownSize > 1 && SPACE_CHECK_PROP.b()) {
                FileStore store = Files.getFileStore(path.getParent());
                long available = store.getUsableSpace();
                if (available > 0 && available < knownSize) {
                    throw new IOException("Not enough space reported as free from the file system");
                }

                String type = store.type();
                // On NTFS the file is created at full length and deleted again, so a file that
                // cannot fit fails before any data is written; the delete is what lets the
                // CREATE_NEW open below succeed.
                if ("NTFS".equals(type)) {
                    // allocate the full size once to fail early if it doesn't fit
                    if (Files.exists(path)) {
                        throw new FileAlreadyExistsException(path.toString());
                    }
                    try (RandomAccessFile f = new RandomAccessFile(path.toFile(), "rw")) {
                        f.setLength(knownSize);
                    }
                    Files.deleteIfExists(path);
                }
            }
            return Channels.newOutputStream(newWriteChannel(path));
        } catch (Throwable e) {
            // Checked exceptions leave without being declared, so callers cannot rely on a throws
            // clause to see them.
            throw rethrowUnchecked(e);
        }
    }

    public SeekableByteChannel newWriteChannel(Path path) {
        try {
            checkNormalized(path);
            notifyAdded(path);
            // CREATE_NEW makes the open fail if anything already exists at path; listeners are
            // told of the path before the open.
            return Files.newByteChannel(path, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public void markChanged(Path path) {
        checkNormalized(path);
        // A change is reported with the removed flag set.
        notifyRemoved(path);
    }

    public synchronized void addListener(PathListener listener) {
        // Both collections get the listener: the registry for added and removed events, the list
        // for notifyChanged.
        listenerList.add(listener);
        listeners.add(listener);
    }

    public synchronized void removeListener(PathListener listener) {
        listeners.remove(listener);
        listenerList.remove(listener);
    }

    public synchronized void clearListeners() {
        // Must run on the UI thread; empties the registry that notifyAdded and notifyRemoved fire
        // through.
        UiThread.checkThread();
        listeners.clear();
    }

    public void refresh() {
        // Same as clearListeners, so it is also bound to the UI thread.
        clearListeners();
    }

    public synchronized void notifyChanged(@NotNull Path node) {
        UiThread.checkThread();

        // Calls onChanged only on listeners whose getPath equals node; when none matches, nothing
        // happens.
        for (Object aListenerList : listenerList) {
            PathListener pl = (PathListener) aListenerList;
            if (Objects.equals(node, pl.getPath())) {
                pl.onChanged();
            }
        }
    }

    private synchronized void notifyAdded(Path path) {
        // false marks an addition or update; notifyRemoved passes true for a removal.
        listeners.fire(path, false);
    }

    private synchronized void notifyRemoved(Path path) {
        listeners.fire(path, true);
    }

    private static void checkNormalized(Path path) {
        // A path such as /a/./b or /a/../b fails this check; /a/b passes.
        Check.require(path.equals(path.normalize()));
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw, so the compiler sees the
        // branch end; the method never returns normally.
        throw (T) thrown;
    }
}
