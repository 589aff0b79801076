/*
 * Static helpers for files, streams and connections. Delete, copy and rename repeat failed
 * attempts up to 100 times, with a pause that doubles to a cap of 128 ms. Directory listings go
 * through listTreeImpl or listTreeWith, which walk with TreeCollector or NameTreeCollector into a
 * list and can map each file name through applyNameFunction. isDirectoryEmpty shares a VisitFlag
 * with an EmptyDirectoryVisitor. Several methods with @NotNull parameters or results pass a null
 * to nullCheckFailed, which throws.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileUtil {
  /**
   * Without a directory the file goes to the default temporary directory, and a null suffix lets
   * Files.createTempFile use ".tmp".
   */
  public static Path createTempFile(String prefix, @Nullable String suffix, @Nullable Path dir) throws IOException {
    if (dir != null) {
      return Files.createTempFile(dir, prefix, suffix);
    }
    else {
      return Files.createTempFile(prefix, suffix);
    }
  }

  /**
   * A missing file counts as success, because deleteIfExists then returns false instead of
   * failing. Pauses run 2, 4, 8 and so on up to 128 ms and then stay at 128, so the first seven
   * waits total 254 ms. The hundredth failure rethrows without a further pause, and an interrupt
   * during a pause is swallowed.
   */
  public static void deleteWithRetry(Path path) throws IOException {
    int retries = 100;
    int sleep = 2;
    for (int i = 0; ; i++) {
      try {
        Files.deleteIfExists(path);
        break;
      }
      catch (IOException e) {
        if (i + 1 == retries) {
          throw e;
        }
        logger().warn("Deleting of " + path + "failed, going to retry.");

        try {
          Thread.sleep(sleep);
        }
        catch (InterruptedException e1) {
          // ignore
        }
        // double the sleep time up to 128 ms
        if (sleep < 128) {
          sleep *= 2;
        }
      }
    }
  }

  /**
   * Removes one trailing platform separator or forward slash, so "a//" becomes "a/". The cut
   * length is that of File.separator, which is one character on both Windows and Unix-like
   * systems.
   */
  public static String stripTrailingSeparator(String dir) {
    if (dir.endsWith(File.separator) || dir.endsWith("/")) {
      return dir.substring(0, dir.length() - File.separator.length());
    }
    return dir;
  }

  /**
   * An unknown charset name throws UnsupportedEncodingException while the reader is built. Once it
   * exists, the reader, and with it src, is closed in the finally block.
   */
  public static String readText(InputStream src, String encoding) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(src, encoding));
    try {
      StringBuilder r = new StringBuilder();
      int c = br.read();
      while (c >= 0) {
        r.append((char) c);
        c = br.read();
      }
      return r.toString();
    }
    finally {
      FileUtil.closeQuietly(br);
    }
  }

  public static String readText(InputStream src) throws IOException {
    // Falls back to UTF-8 only when the file.encoding property is unset.
    String encoding = System.getProperty("file.encoding");
    if (encoding == null) {
      encoding = "UTF-8";
    }
    return FileUtil.readText(src, encoding);
  }

  /**
   * Copies through a 64 KiB buffer until end of stream and leaves both streams open. dst is
   * flushed in the finally block, so bytes already written reach it even when a read or write
   * fails.
   */
  public static void copyStream(InputStream src, OutputStream dst) throws IOException {
    try {
      byte[] buffer = new byte[64 * 1024];
      int r = src.read(buffer);
      while (r > 0) {
        dst.write(buffer, 0, r);
        r = src.read(buffer);
      }
    }
    finally {
      dst.flush();
    }
  }

  /** Same as {@link #copyStream}. */
  public static void copy(InputStream src, OutputStream dst) throws IOException {
    copyStream(src, dst);
  }

  /** Same as {@link #readBytes}. */
  public static byte[] readAll(InputStream in) throws IOException {
    return readBytes(in);
  }

  /**
   * Copies a file with retries, without preserving the modification time.
   */
  public static void copyFile(Path src, Path dst) throws IOException {
    copyFileWithRetry(src, dst, false);
  }

  /**
   * Pauses after every failure, including the last one. After 100 failures the last IOException is
   * wrapped with both paths. last is never null there, because each pass that does not return has
   * stored one.
   */
  public static void copyFileWithRetry(Path src, Path dst, boolean preserveTime) throws IOException {
    int retries = 100;
    int sleep = 2;
    IOException last = null;
    for (int i = 0; i < retries; i++) {
      try {
        FileUtil.copyIntoPreservingTime(src, dst, preserveTime);
        return;
      }
      catch (IOException e) {
        last = e;
        logger().warn("Copying of " + src + " to " + dst
                               + " failed, going to retry.");
      }

      try {
        Thread.sleep(sleep);
      }
      catch (InterruptedException e) {
        // ignore
      }
      // double the sleep time up to 128 ms
      if (sleep < 128) {
        sleep *= 2;
      }
    }
    throw new IOException("Could not copy " + src
        + " to " + dst
        + ": " + last.getMessage(), last);
  }

  public static void copyInto(Path srcFile, Path dstDir) throws IOException {
    FileUtil.copyIntoPreservingTime(srcFile, dstDir, false);
  }

  /**
   * If dstPath is an existing directory, the file is copied into it under its own name; otherwise
   * dstPath is the target. An existing target is replaced. A failure to copy the modification time
   * is only logged, so the copy still counts as done.
   */
  public static void copyIntoPreservingTime(@NotNull Path srcFile, @NotNull Path dstPath, boolean preserveTime) throws IOException {
    Path dstFile;
    if (Files.isDirectory(dstPath)) {
      dstFile = dstPath.resolve(srcFile.getFileName());
    }
    else {
      dstFile = dstPath;
    }

    Files.copy(srcFile, dstFile, StandardCopyOption.REPLACE_EXISTING);

    if (preserveTime) {
      try {
        Files.setLastModifiedTime(
            dstFile, Files.getLastModifiedTime(srcFile)
        );
      }
      catch (IOException e) {
        logger().warn("Could not copy file time from " + srcFile + " to " + dstFile);
      }
    }
  }

  /**
   * @param url The url to take input from.
   * @param dst Receives input from url.
   * @param ref An interface to write separators.
   * @throws IOException
   */
  public static void downloadTo(URL url, Path dst, SourceRef ref)
      throws IOException
  {
    // dst is opened only after the URL stream opens, so a failed connection leaves an existing dst
    // untouched. Lines are written without their line endings, and ref.writeSeparator runs only
    // between two lines: "a\nb\n" gives a, separator, b. An empty stream leaves an empty dst.
    try (InputStream in = url.openStream()) {
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(in, StandardCharsets.UTF_8)
      );
      boolean notFirst = false;
      try(BufferedWriter writer = Files.newBufferedWriter(dst, StandardCharsets.UTF_8)) {
        for (String curLine = reader.readLine(); curLine != null; curLine = reader.readLine()) {
          if (notFirst) {
            ref.writeSeparator(writer);
          }
          writer.write(curLine);
          notFirst = true;
        }
      }
    }
  }
  
  /** The size in bytes, 0 if unreadable. */
  public static long getSize(Path file) {
    return PathUtils.getSize(file);
  }

  /** The modification time in millis, 0 if unreadable. */
  public static long getModifiedTime(Path file) {
    try {
      return Files.getLastModifiedTime(file).toMillis();
    } catch (IOException e) {
      return 0;
    }
  }

  /**
   * Checks if two files have equal content. The files are assumed to
   * exist.
   *
   * @param file1 a regular file
   * @param file2 a regular file
   * @return true if file1 has the same content as file2
   */
  public static boolean filesEqual(Path file1, Path file2)
      throws IOException
  {
    return Files.mismatch(file1, file2) == -1; // block by block, sizes first (byte by byte froze the window for minutes on GB files)
  }

  /**
   * The writer is closed by try-with-resources, even when write fails.
   */
  public static void writeString(Path path, String text) throws IOException {
    try (Writer writer = PathUtils.newWriter(path)) {
      writer.write(text);
    }
  }

  /**
   * Renames with retries. After 10 failed attempts, or always if configured,
   * the rename is tried as a copy followed by a delete.
   */
  public static void renameWithFallback(Path src, Path dst)
      throws IOException
  {
    int sleep = 2;
    int retries = 100;
    for (int i = 0; i < retries; i++) {
      try {
        Files.move(src, dst, StandardCopyOption.REPLACE_EXISTING);
        return;
      }
      catch (IOException e) {
        logger().info(
            "Could not rename " + src
            + " to " + dst
        );
      }

      // Passes 0 to 9 only try the move unless core.file.alwaysUseRenameFallback is true. From
      // pass 10 on, a failed move is followed by a copy and a delete. If the copy succeeds but the
      // delete fails, dst already holds the content and src remains, and the next pass retries the
      // move over it.
      if (i >= 10 || Config.getBoolean("core.file.alwaysUseRenameFallback", false)) {
        logger().info("Rename fallback: copying " + src + " to " + dst + ".");
        try {
          Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
          Files.delete(src);
          return;
        }
        catch (IOException e1) {
          logger().warn("Rename fallback failed: " + e1.getMessage());
        }
      }
      logger().warn("Renaming of " + src + " to " + dst + " failed, going to retry.");

      Sleeper.sleep(sleep);
      // double the sleep time up to 128 ms
      if (sleep < 128) {
        sleep *= 2;
      }
    }

    // Reached after 100 failed passes. The message records existence and writability of both
    // paths.
    throw new IOException(
        "Could not rename " + '\'' + src + '\''
            + " to " + '\'' + dst + '\'' + ';'
            + "src.exists=" + Files.exists(src) + ';'
            + "dst.exists=" + Files.exists(dst) + ';'
            + "src.canWrite=" + Files.isWritable(src) + ';'
            + "dst.canWrite=" + Files.isWritable(dst)
    );
  }

  /**
   * Detects if some file with a number appended at the end of the basename exists.
   *
   * @return true if some file with a number exists in the same directory
   */
  public static boolean anyNumberedExists(Path dir, Path basePath, int maxRetries) {
    // Index 0 checks basePath itself, and each later index i checks
    // PathUtils.resolveNumbered(basePath, i). With maxRetries 3, the candidates are basePath and
    // the names numbered 1 and 2. A maxRetries of zero or less returns false.
    for (int i = 0; i < maxRetries; i++) {
      Path curFile = (i == 0) ? basePath : PathUtils.resolveNumbered(basePath, String.valueOf(i));
      if (PathUtils.matches(dir, curFile)) {
        return true;
      }
    }
    return false;
  }

  /** The path as text, as stored in the settings and shown to the user. */
  public static String pathString(Path path) {
    return path.toString();
  }

  /** The path of the stored text, or null if there is none or it is no valid path. */
  public static @Nullable Path toPath(@Nullable String path) {
    // Text that Path.of rejects yields null instead of an exception.
    if (path == null || path.isEmpty()) {
      return null;
    }
    try {
      return Path.of(path);
    }
    catch (InvalidPathException e) {
      return null;
    }
  }

  /** The last name of the path, or the whole path for a root. */
  public static String fileName(Path path) {
    Path name = path.getFileName();
    return name != null ? name.toString() : path.toString();
  }

  public static boolean isDirectoryEmpty(Path dir) {
    // The visitor clears the flag on the first entry other than dir, which also ends the walk. A
    // walk that throws also reports the directory as empty.
    VisitFlag flag = new VisitFlag(true);
    try {
      Files.walkFileTree(dir, new EmptyDirectoryVisitor(dir, flag));
    }
    catch (IOException e) {
      return true;
    }
    return flag.get();
  }

  /**
   * Only the immediate children of dir's real path are listed, because TreeCollector does not
   * enter subdirectories. Errors are thrown.
   */
  public static List listFiles(Path dir) throws IOException {
    return listTreeImpl(dir, null, false);
  }

  /**
   * Each name goes through NameNormalizer.normalize and is replaced only where applyNameFunction
   * accepts the result.
   */
  public static List listFileNames(Path dir) throws IOException {
    return listTreeImpl(
        dir, (Function<String, String>) s -> NameNormalizer.normalize(s), false
    );
  }

  /**
   * Walks dir as given, not its real path, and lets walk errors propagate.
   */
  public static List listFileNamesRaw(Path dir) throws IOException {
    return listTreeWith(
        dir, (Function<String, String>) s -> NameNormalizer.normalize(s)
    );
  }

  /**
   * In silent mode listTreeImpl swallows resolution and walk failures itself. Any IOException
   * still reaching here becomes the unchecked IllegalOptionException.
   */
  public static List listFilesUnchecked(Path dir) {
    try {
      return listTreeImpl(dir, null, true);
    }
    catch (IOException e) {
      throw new IllegalOptionException(e);
    }
  }

  /**
   * Tests if two files are the same file, even if referred to by different
   * paths. Resolves the real paths and then checks if they are equal.
   *
   * @param file1 one file
   * @param file2 another file
   * @return true if the two files are the same file, false otherwise
   */
  public static boolean isSameFile(Path file1, Path file2, Logger logger) {
    // toRealPath resolves links and fails for a missing file. Other failures are logged with both
    // paths through the passed logger, and every failure returns false.
    try {
      return Objects.equals(file1.toRealPath(), file2.toRealPath());
    }
    catch (java.nio.file.NoSuchFileException e) {
      // a file not there yet (a new merged file, a side a save creates) is no other file: nothing went wrong
    }
    catch (IOException e) {
      logger.warn(
          e.getMessage()
           + "\nfile1=" + file1
           + "\nfile2=" + file2,
          e
      );
    }
    return false;
  }

  @SneakyThrows
  public static byte[] sha1Digest(FileSource file) {
    // @SneakyThrows lets the checked exceptions of the other overload escape undeclared.
    return FileUtil.sha1Digest(ContentSource.of(file));
  }

  public static byte[] sha1Digest(ContentSource file) throws IOException, java.security.NoSuchAlgorithmException {
    return FileUtil.digest(file, "SHA");
  }

  @SneakyThrows
  public static byte[] digest(
      ContentSource contentSource,
      String algorithm
  ) {
    // A new MessageDigest per call keeps calls from sharing state. Content is hashed in 64 KiB
    // chunks. Content with no bytes yields an empty array, not the digest of empty input, and an
    // unknown algorithm throws NoSuchAlgorithmException undeclared.
    final MessageDigest digest = MessageDigest.getInstance(algorithm);
    byte[] result = (byte[]) contentSource.read(src -> {
      boolean hasData = false;
      byte[] buffer = new byte[64 * 1024];
      int r = src.read(buffer);
      while (r > 0) {
        hasData = true;
        digest.update(buffer, 0, r);
        r = src.read(buffer);
      }
      return hasData ? digest.digest() : new byte[0];
    });
    return result;
  }

  public static byte[] readBytes(InputStream in) throws IOException {
    // Reads until end of stream into an output that starts at 1 KiB and grows; the stream is left
    // open.
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    byte[] buffer = new byte[4096];
    int r;
    do {
      r = in.read(buffer, 0, buffer.length);
      if (r != -1) {
        out.write(buffer, 0, r);
      }
    }
    while (r != -1);
    return out.toByteArray();
  }

  @SneakyThrows
  public static long countBytes(InputStream in) {
    // Counts in a long, so streams over 2 GiB are counted correctly. The data is discarded, the
    // stream stays open, and an IOException escapes undeclared.
    long n = 0;
    byte[] buffer = new byte[64 * 1024];
    int r;
    do {
      r = in.read(buffer, 0, buffer.length);
      if (r != -1) {
        n += r;
      }
    }
    while (r != -1);
    return n;
  }

  public static boolean streamsEqual(InputStream in1, InputStream in2)
      throws IOException
  {
    return compareStreams(in1, in2);
  }

  public static void closeQuietly(@Nullable Closeable src) {
    if (src == null) return;
    try {
      src.close();
    }
    catch (IOException e) {
      // ignore
    }
  }

  public static void closeQuietly(Socket src) {
    try {
      src.close();
    }
    catch (IOException e) {
      // ignore
    }
  }


  /**
   * Writes the byte order mark for UTF-16LE, UTF-16BE or UTF-8. Any other charset, including plain
   * UTF-16 or null, writes nothing.
   */
  public static void writeBom(Charset encoding, OutputStream out) throws IOException {
    if (StandardCharsets.UTF_16LE.equals(encoding)) {
      out.write(0xff);
      out.write(0xfe);
    }
    else if (StandardCharsets.UTF_16BE.equals(encoding)) {
      out.write(0xfe);
      out.write(0xff);
    }
    else if (StandardCharsets.UTF_8.equals(encoding)) {
      out.write(0xef);
      out.write(0xbb);
      out.write(0xbf);
    }
  }

  /**
   * Looks up the path itself or a parent path that is an existing directory.
   *
   * @param initial an initial path
   * @return the found path or null if the search finished without a result
   */
  @Nullable
  public static Path findExistingDirectory(@Nullable Path initial) {
    // For "a/b/c" where only "a" is a directory, the result is "a". A relative path whose first
    // element is no directory, or a null input, gives null.
    Path p = initial;
    while (p != null) {
      if (Files.isDirectory(p)) {
        return p;
      }
      p = p.getParent();
    }
    return null;
  }

  /**
   * Writes command to logger.
   *
   * @param logger will be used to display log considering log level
   */
  public static String logCommand(
      ProcessBuilder cb,
      Logger logger
  )
  {
    return FileUtil.logCommand(cb, logger, null);
  }

  /**
   * Writes command to logger.
   *
   * @param prefix to be written in front of the message
   * @param logger will be used to display log considering log level
   */
  public static String logCommand(
      ProcessBuilder cb,
      Logger logger,
      @Nullable String prefix
  )
  {
    // The info line reads like "Executing build [/work] git log", with the prefix and its space
    // only when a prefix is given; an unset directory prints as [null]. Environment variables are
    // listed, sorted by name, only at debug level.
    String cmds = FileUtil.joinCommand(cb.command());
    logger.info(
        "Executing "
        + ((prefix != null) ? (prefix + ' ') : "")
        + '[' + cb.directory() + ']'
        + ' ' + cmds
    );
    if (logger.isDebugEnabled()) {
      logger.debug(" with the following environment variables:");
      Map environment = cb.environment();
      List<String> keys = new ArrayList<>(environment.keySet());
      Collections.sort(keys);
      for (String key : keys) {
        logger.debug(
            ' ' + key + '=' + environment.get(key)
        );
      }
    }
    return cmds;
  }


  @NotNull
  public static String joinCommand(Iterable cmds) {
    // Joins with single spaces and wraps an element in double quotes when PathMatcher.contains
    // finds a space in it, so ["git", "log", "a b"] becomes git log "a b". A non-string element
    // throws ClassCastException at the cast.
    StringBuilder result = new StringBuilder();
    for (Iterator iterator = cmds.iterator() ; iterator.hasNext() ; ) {
      String cur = (String) iterator.next();
      if (result.length() > 0) {
        result.append(' ');
      }
      boolean quotes = PathMatcher.contains(cur, ' ');
      if (quotes) {
        result.append('"');
      }
      result.append(cur);
      if (quotes) {
        result.append('"');
      }
    }
    String r = result.toString();
    if (r == null) {
      nullCheckFailed(11);
    }
    return r;
  }


  public static void connect(@NotNull HttpURLConnection uc) throws IOException {
    if (uc == null) {
      nullCheckFailed(13);
    }

    // IllegalArgumentException, NullPointerException and NoSuchElementException from connect
    // become an IOException that keeps the original as its cause.
    try {
      uc.connect();
    }
    catch (IllegalArgumentException | NullPointerException | NoSuchElementException e) {
      throw new IOException("Possible network misconfiguration?", e);
    }
  }

  @NotNull
  public static OutputStream getOutputStream(@NotNull HttpURLConnection uc) throws IOException {
    if (uc == null) {
      nullCheckFailed(14);
    }

    OutputStream strm;
    try {
      // Same conversion as connect. A null stream from the connection then raises
      // IllegalStateException through nullCheckFailed.
      strm = uc.getOutputStream();
    }
    catch (IllegalArgumentException | NullPointerException | NoSuchElementException e) {
      throw new IOException("Possible network misconfiguration?", e);
    }
    if (strm == null) {
      nullCheckFailed(15);
    }
    return strm;
  }

  @NotNull
  public static InputStream getInputStream(@NotNull URLConnection uc) throws IOException {
    if (uc == null) {
      nullCheckFailed(16);
    }

    InputStream result;
    try {
      result = uc.getInputStream();
    }
    catch (IllegalArgumentException | NullPointerException | NoSuchElementException e) {
      throw new IOException("Possible network misconfiguration?", e);
    }
    if (result == null) {
      nullCheckFailed(17);
    }
    return result;
  }

  public static boolean onSameFileStore(@NotNull Path path1, @NotNull Path path2) {
    if (path1 == null) {
      nullCheckFailed(19);
    }
    if (path2 == null) {
      nullCheckFailed(20);
    }

    // Equal paths count as one store without touching the disk. Otherwise each path is replaced by
    // its nearest existing ancestor, so a file not yet created is judged by its directory. A
    // missing ancestor gives false, and so does a failed store lookup, which is also logged.
    if (path1.equals(path2)) {
      return true;
    }

    try {
      Path existing1 = FileUtil.getExistingPath(path1);
      Path existing2 = FileUtil.getExistingPath(path2);
      if (existing1 == null || existing2 == null) {
        return false;
      }
      return Objects.equals(
          Files.getFileStore(existing1),
          Files.getFileStore(existing2)
      );
    }
    catch (IOException e) {
      FileUtil.logger().warn(
          "Failed to detect file stores", e
      );
    }
    return false;
  }

  @Nullable
  public static Path findFileSystemRoot(@NotNull Path path) {
    if (path == null) {
      nullCheckFailed(21);
    }
    // Starts at the nearest existing path and climbs while the parent lies on the same FileStore.
    // With a disk mounted at /mnt/usb, /mnt/usb/docs/a.txt yields /mnt/usb, because /mnt is on
    // another store. A failure while climbing is logged, and the highest directory reached so far
    // is returned.
    Path root = FileUtil.getExistingPath(path);
    if (root == null) {
      return null;
    }
    Logger log = FileUtil.logger();
    try {
      FileStore fileStore = Files.getFileStore(root);
      log.debug(
          "fileStore " + Flags.describe(fileStore)
      );

      Path parent = root.getParent();
      while (parent != null) {
        log.debug(
            "getFileSystemRoot " + parent
        );

        FileStore parentFileStore = Files.getFileStore(parent);
        log.debug(
            "parentFileStore " + Flags.describe(parentFileStore)
        );
        if (!Objects.equals(parentFileStore, fileStore)) {
          break;
        }
        root = parent;
        parent = root.getParent();
      }
    }
    catch (IOException e) {
      log.warn("Could not find file system root for " + root);
    }
    return root;
  }

  /**
   * Finds the index where the file name extension starts.
   * Special handling is applied for names ending in .tar.gz or .tar.bz2.
   * Only the last component of the path is considered.
   *
   * @param path a path
   * @return the index in {@code path} where the extension starts,
   * including period character, i.e. {@code .} or -1 if the {@code path} name has no extension
   */
  public static int findExtensionIndex(String path) {
    // A dot counts only if it is not the first or last character and not before the last space, so
    // ".bashrc", "name." and "v1.2 beta" give -1. For "archive.tar.gz" the last dot is at 11 with
    // suffix gz, the dot before it at 7 encloses "tar", so 7 is returned. "a..gz" keeps 2, because
    // its two dots are adjacent.
    final int space = path.lastIndexOf(' ');
    int separatorIndex = path.lastIndexOf('.');
    if ((separatorIndex < 1) || (separatorIndex < space) || (separatorIndex == path.length() - 1)) {
      return -1;
    }
    String meaningfulPostfix = path.substring(separatorIndex + 1)
                                   .toLowerCase(Locale.ROOT);
    if (meaningfulPostfix.equals("gz") || meaningfulPostfix.equals("bz2")) {
      int nextSeparatorIndex = path.lastIndexOf('.', separatorIndex - 1);
      if (nextSeparatorIndex >= 1
          && (nextSeparatorIndex >= space)
          && (nextSeparatorIndex != separatorIndex - 1)
          && path.substring(nextSeparatorIndex + 1, separatorIndex)
          .toLowerCase(Locale.ROOT)
          .equals("tar")) {
        separatorIndex = nextSeparatorIndex;
      }
    }
    return separatorIndex;
  }

  public static Writer createWriter(
      Charset charset,
      CodingErrorAction errorAction,
      @NotNull OutputStream out
  )
  {
    if (out == null) {
      nullCheckFailed(22);
    }
    // Only the unmappable-character action is set. Malformed input keeps the encoder's default
    // action, which reports an error.
    CharsetEncoder encoder = charset.newEncoder();
    encoder.onUnmappableCharacter(errorAction);
    return new OutputStreamWriter(out, encoder);
  }

  public static boolean isAncestorOrSelf(Path path, Path parent) {
    // Compares with Path.equals and does no normalizing, so "/x/y/z" under "/x" is true. A
    // relative path never matches an absolute parent, and "a/../b" does not match "b".
    while (path != null) {
      if (path.equals(parent)) {
        return true;
      }
      path = path.getParent();
    }
    return false;
  }

  public static void deleteFile(final Path path, boolean scanWritable) throws IOException {
    // Only AccessDeniedException can take the fallback, and only when scanWritable is true.
    // File.delete is then tried once, and a false result becomes an IOException. Other failures,
    // such as a missing file, propagate unchanged.
    try {
      Files.delete(path);
    }
    catch (AccessDeniedException e) {
      if (!scanWritable) throw e;

      final File f = path.toFile();
      if (f.delete()) return;

      throw new IOException("Could not delete file '" + path + "'");
    }
  }

  @NotNull
  public static Iterable pathEntries(@NotNull Map environment) {
    if (environment == null) {
      nullCheckFailed(26);
    }
    // A missing PATH entry gives an empty immutable list; otherwise the value is split on the
    // platform's path separator.
    final String path = FileUtil.getPathValue(environment);
    if (path == null) {
      List result = List.of();
      if (result == null) {
        nullCheckFailed(27);
      }
      return result;
    }
    Iterable result = PathMatcher.split(path, File.pathSeparator);
    if (result == null) {
      nullCheckFailed(28);
    }
    return result;
  }

  @Nullable
  private static String getPathValue(Map environment) {
    // Outside Windows only the exact key PATH is read. On Windows, Path is tried first, then any
    // key equal to path ignoring case, in the map's iteration order.
    if (!Platform2.isWindows()) {
      return (String) environment.get("PATH");
    }
    // Windows is case insensitive
    final String winPath = (String) environment.get("Path");
    if (winPath != null) {
      return winPath;
    }
    for (Iterator iter = environment.keySet().iterator(); iter.hasNext(); ) {
      String key = (String) iter.next();
      if ("path".equalsIgnoreCase(key)) {
        return (String) environment.get(key);
      }
    }
    return null;
  }

  /**
   * Finds existing path by retrieving a real path of an existing parent.
   *
   * @param path a path to find
   * @return null if none of the parents of the path exists
   */
  @Nullable
  static Path getExistingPath(final Path path) {
    // toRealPath resolves links but fails for a missing path. The path is then kept as given and
    // climbed by getParent until something exists. For /data/new/a.txt with only /data present,
    // the result is /data. A relative path with no existing ancestor gives null.
    Path existingPath = path;
    Logger log = FileUtil.logger();
    log.debug(
        "getExistingPath " + existingPath
    );
    try {
      existingPath = path.toRealPath();
    }
    catch (IOException e) {
      log.debug(
          "Failed to real path for " + path, e
      );
    }
    while (existingPath != null) {
      boolean exists = Files.exists(existingPath);
      if (exists) {
        log.debug(
            "getExistingPath-exists " + existingPath
        );
        break;
      }
      existingPath = existingPath.getParent();
      log.debug(
          "getExistingPath-parent " + existingPath
      );
    }
    return existingPath;
  }

  private static boolean compareStreams(InputStream in1, InputStream in2) throws IOException {
    // The buffers keep single-byte reads cheap. The loop stops at the first differing byte or when
    // both reach end together. If one ends first, -1 meets a byte and the result is false, as for
    // "ab" against "a". Neither stream is closed.
    BufferedInputStream bin1 = new BufferedInputStream(in1);
    BufferedInputStream bin2 = new BufferedInputStream(in2);
    int ch;
    do {
      ch = bin1.read();
      if (ch != bin2.read()) {
        return false;
      }
    }
    while (ch != -1);
    return true;
  }

  static Logger logger() {
    return LoggerFactory.getLogger("q.io");
  }

  private static List listTreeImpl(Path dir, @Nullable Function nameFunction, boolean silent)
      throws IOException
  {
    List result = new ArrayList();
    // If the real path cannot be found, silent mode walks dir as given and the other mode
    // rethrows.
    Path dirReal = dir;
    try {
      dirReal = dir.toRealPath();
    }
    catch (IOException e) {
      if (!silent) {
        throw e;
      }
    }

    // check if path is network share - Windows
    if (Platform2.isWindows()
        && (!dir.equals(dirReal))
        && dirReal.toString().startsWith("\\\\")) {
      // Resolving changed dir and led to a path starting with two backslashes, so the list stays
      // empty.
      FileUtil.logger().warn("Won't follow symlink to network share.");
      return result;
    }

    try {
      // Entries lie under dirReal, not dir. In silent mode a walk failure, including an
      // InvalidPathException, keeps whatever was collected so far.
      Files.walkFileTree(
          dirReal, new TreeCollector(
          dirReal, silent, nameFunction, result
      )
      );
    }
    catch (IOException | InvalidPathException e) {
      if (!silent) {
        throw e;
      }
    }
    return result;
  }

  private static List listTreeWith(Path dir, @Nullable Function nameFunction)
      throws IOException
  {
    // No real path is resolved here, and no error is suppressed.
    List result = new ArrayList();
    Files.walkFileTree(dir, new NameTreeCollector(dir, nameFunction, result));
    return result;
  }

  /**
   * Only the last name element is mapped. A null nameFunction or a path without a file name
   * returns the path unchanged.
   */
  static Path applyNameFunction(Path path, @Nullable Function nameFunction) throws IOException {
    try {
      if (nameFunction != null) {
        Path fileName = path.getFileName();
        if (fileName != null) {
          String baseName = fileName.toString();
          String nameOut = (String) nameFunction.apply(baseName);
          // the normalized name only where it names the same file (macOS): a decomposed name on Linux is kept
          if (!baseName.equals(nameOut) && Files.exists(path.resolveSibling(nameOut)) && isSameFile(path, path.resolveSibling(nameOut), logger())) {
            path = path.resolveSibling(nameOut);
          }
        }
      }
    }
    catch (InvalidPathException e) {
      // An InvalidPathException, for instance from a mapped name that resolveSibling rejects,
      // reaches callers as an IOException.
      throw new IOException(e);
    }
    return path;
  }

  private static void nullCheckFailed(int opCode) {
    int i;
    String s;
    switch (opCode) {
      case 11:
      case 15:
      case 17:
      case 27:
      case 28:
      case 29:
      case 32:
      case 33:
        s = "@NotNull method must not return null";
        break;
      default:
        s = "Argument %s for @NotNull parameter must not be null";
    }
    switch (opCode) {
      case 11:
      case 15:
      case 17:
      case 27:
      case 28:
      case 29:
      case 32:
      case 33:
        i = 0;
        break;
      default:
        i = 1;
    }
    Object[] args = new Object[i];
    switch (opCode) {
      case 1:
      case 2:
      case 3:
      case 6:
      case 8:
      case 9:
      case 12:
      case 13:
      case 14:
      case 16:
      case 18:
      case 19:
      case 21:
      case 23:
      case 24:
      case 25:
      case 26:
        args[0] = "0";
        break;
      case 5:
      case 22:
      case 30:
        args[0] = "2";
        break;
      case 11:
      case 15:
      case 17:
      case 27:
      case 28:
      case 29:
      case 32:
      case 33:
        break;
      case 31:
        args[0] = "3";
        break;
      default:
        args[0] = "1";
    }
    String s1 = String.format(s, args);
    switch (opCode) {
      case 11:
      case 15:
      case 17:
      case 27:
      case 28:
      case 29:
      case 32:
      case 33:
        throw new IllegalStateException(s1);
      default:
        throw new IllegalArgumentException(s1);
    }
  }

}
