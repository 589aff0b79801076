/*
 * Turns command-line options into a choice of window (file manager, file compare, directory
 * compare or file merge) and up to three absolute paths, and can turn that choice back into an
 * argument list. defineOptions must run on the parser first so the spec fields exist before
 * parseOptions reads an OptionSet with them. When no mode flag is given, bare arguments become
 * left, right and merge paths, and applyPaths picks the mode from which of them are directories.
 * The getters then report the stored result, and toArguments rebuilds flags from the same fields.
 */
package com.miratra.nortania;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Config;
import nortania.FileUtil;
import nortania.Logger;
import nortania.LoggerFactory;
import nortania.PathUtils;

public final class CommandLineOptions
{
	private static final Logger logger = LoggerFactory.getLogger("nortania.interpreter");
	private OptionSpec rootOption;
	private OptionSpecBuilder fileManagerOption;
	private OptionSpecBuilder fileCompareOption;
	private OptionSpecBuilder dirCompareOption;
	private OptionSpecBuilder fileMergeOption;
	private OptionSpec leftOption;
	private OptionSpec rightOption;
	private OptionSpec mergeOption;
	private OptionSpecBuilder waitUntilExitOption;
	private boolean openFileManager;
	private boolean openFileCompare;
	private boolean openDirCompare;
	private boolean openFileMerge;
	@Nullable
	private Path leftPath;
	@Nullable
	private Path rightPath;
	@Nullable
	private Path mergePath;
	private boolean waitUntilExit;

	public void defineOptions(OptionParser parser)
	{
		// Only an absolute value, after any "~" expansion, replaces the working directory as root;
		// resolveRoot warns about and ignores a relative one.
		rootOption = parser.accepts("root", "relative paths are given relative to this absolute path").withRequiredArg().ofType(File.class);
		fileManagerOption = parser.accepts("file-manager", "opens a file manager window; use 'left' and/or 'right' options to specify the directories");
		fileCompareOption = parser.accepts("file-compare", "opens a file compare window; use 'left' and/or 'right' options to specify the files");
		dirCompareOption = parser.accepts("dir-compare", "opens a directory compare window; use 'left' and/or 'right' options to specify the directories");
		fileMergeOption = parser.accepts("file-merge", "opens a file merge window; use 'left', 'right' and/or 'merge' options to specify the files");
		leftOption = parser.accepts("left", "specifies the left file/directory").withRequiredArg().ofType(File.class);
		rightOption = parser.accepts("right", "specifies the right file/directory").withRequiredArg().ofType(File.class);
		mergeOption = parser.accepts("merge", "specifies the merge file").withRequiredArg().ofType(File.class);
		waitUntilExitOption = parser.accepts("wait-until-exit", "causes a second NortaNia process to wait until the first one exits");
	}

	public void parseOptions(OptionSet options)
	{
		// Every relative path below, from options or bare arguments, is resolved against this one
		// root.
		final Path root = resolveRoot(options);

		// before the paths without option, which take their file names from it as from a third path
		if (options.has(mergeOption))
		{
			mergePath = resolveAgainst(((File)options.valueOf(mergeOption)).toPath(), root);
		}

		// Only the first flag present in this order counts, and bare arguments are read only when
		// none of the four is given.
		if (options.has(fileManagerOption))
		{
			openFileManager = true;
		}
		else if (options.has(fileCompareOption))
		{
			openFileCompare = true;
		}
		else if (options.has(dirCompareOption))
		{
			openDirCompare = true;
		}
		else if (options.has(fileMergeOption))
		{
			openFileMerge = true;
		}
		else
		{
			// At most three bare arguments are used; any further ones are ignored.
			final Iterator arguments = options.nonOptionArguments().stream()
					.map(it -> it.toString()).toList()
					.iterator();
			// Java evaluates these calls left to right, so the first bare argument becomes left,
			// the second right and the third merge.
			applyPaths(nextPath(arguments, root), nextPath(arguments, root), nextPath(arguments, root));
		}

		// Set after the bare arguments, so an explicit --left or --right replaces a path derived
		// from them.
		if (options.has(leftOption))
		{
			leftPath = resolveAgainst(((File)options.valueOf(leftOption)).toPath(), root);
		}
		if (options.has(rightOption))
		{
			rightPath = resolveAgainst(((File)options.valueOf(rightOption)).toPath(), root);
		}

		waitUntilExit = options.has(waitUntilExitOption);
	}

	public boolean isFileManager()
	{
		return openFileManager;
	}

	public boolean isFileCompare()
	{
		return openFileCompare;
	}

	public boolean isDirCompare()
	{
		return openDirCompare;
	}

	public boolean isFileMerge()
	{
		return openFileMerge;
	}

	@Nullable
	public Path getLeftPath()
	{
		return leftPath;
	}

	@Nullable
	public Path getRightPath()
	{
		return rightPath;
	}

	@Nullable
	public Path getMergePath()
	{
		return mergePath;
	}

	public boolean isWaitUntilExit()
	{
		return waitUntilExit;
	}

	/**
	 * For example, file compare with left /a/x.txt and right /b/x.txt gives "--file-compare",
	 * "--left=/a/x.txt", "--right=/b/x.txt"; no root is needed because stored paths are already
	 * absolute.
	 */
	public String[] toArguments()
	{
		final List<String> arguments = new ArrayList<String>();
		appendFlag(openFileManager, fileManagerOption, arguments);
		appendFlag(openFileCompare, fileCompareOption, arguments);
		appendFlag(openDirCompare, dirCompareOption, arguments);
		appendFlag(openFileMerge, fileMergeOption, arguments);
		appendPathOption(leftPath, leftOption, arguments);
		appendPathOption(rightPath, rightOption, arguments);
		appendPathOption(mergePath, mergeOption, arguments);
		return arguments.toArray(new String[0]);
	}

	private void appendFlag(boolean present, OptionSpecBuilder spec, List<String> arguments)
	{
		if (present)
		{
			// Uses the first name the spec was declared with, e.g. "--file-manager".
			arguments.add("--" + spec.options().iterator().next());
		}
	}

	private void appendPathOption(@Nullable Path path, OptionSpec spec, List<String> arguments)
	{
		if (path != null)
		{
			// Name and path go in one "--name=path" element, so a path with spaces stays a single
			// argument.
			arguments.add("--" + spec.options().iterator().next() + "=" + path);
		}
	}

	/**
	 * Stops at the first null, so a lone left path is stored without any mode flag. A merge path,
	 * from the third argument or an earlier --merge, selects merge mode; otherwise the directory
	 * tests choose between file and directory compare.
	 */
	private void applyPaths(@Nullable Path left, @Nullable Path right, @Nullable Path merge)
	{
		if (left == null)
		{
			return;
		}

		leftPath = left;

		if (right == null)
		{
			return;
		}

		rightPath = right;

		// A third bare path replaces a merge path already taken from --merge.
		if (merge != null)
		{
			mergePath = merge;
		}

		if (mergePath != null)
		{
			final boolean leftDir = Files.isDirectory(leftPath);
			final boolean rightDir = Files.isDirectory(rightPath);
			final boolean mergeDir = Files.isDirectory(mergePath);

			// Three directories set no mode flag and skip the same-file checks.
			if (leftDir && rightDir && mergeDir)
			{
				return;
			}

			// A directory takes the file name of another path, e.g. left /d, right /x/a.txt and
			// merge /y/b.txt give left /d/a.txt; if right is also a directory, left takes the
			// merge path's name.
			if (leftDir)
			{
				leftPath = leftPath.resolve(PathUtils.getFileName(rightDir ? mergePath : rightPath));
			}
			if (rightDir)
			{
				rightPath = rightPath.resolve(PathUtils.getFileName(leftDir ? mergePath : leftPath));
			}
			if (mergeDir)
			{
				mergePath = mergePath.resolve(PathUtils.getFileName(leftDir ? rightPath : leftPath));
			}
			openFileMerge = true;

			// If left and right are one file, right is dropped; otherwise a merge path equal to
			// either side is dropped. Either way merge mode is cancelled.
			if (FileUtil.isSameFile(leftPath, rightPath, logger))
			{
				rightPath = null;
				openFileMerge = false;
			}
			else if (FileUtil.isSameFile(leftPath, mergePath, logger) || FileUtil.isSameFile(rightPath, mergePath, logger))
			{
				mergePath = null;
				openFileMerge = false;
			}
		}
		else if (Files.isDirectory(leftPath))
		{
			// Two directories give a directory compare; a directory beside a file gets that file's
			// name appended, e.g. left /d and right /x/a.txt compare /d/a.txt with /x/a.txt.
			if (Files.isDirectory(rightPath))
			{
				openDirCompare = true;
			}
			else
			{
				leftPath = leftPath.resolve(PathUtils.getFileName(rightPath));
				openFileCompare = true;
			}
		}
		else
		{
			if (Files.isDirectory(rightPath))
			{
				rightPath = rightPath.resolve(PathUtils.getFileName(leftPath));
				openFileCompare = true;
			}
			else
			{
				openFileCompare = true;
			}
		}
		// Comparing a path with itself is cancelled: right is cleared and neither compare flag
		// stays set.
		if ((openFileCompare || openDirCompare) && FileUtil.isSameFile(leftPath, rightPath, logger))
		{
			rightPath = null;
			openFileCompare = false;
			openDirCompare = false;
		}
	}

	@Nullable
	private Path nextPath(@NotNull Iterator path, @NotNull Path root)
	{
		if (!path.hasNext())
		{
			return null;
		}
		final Path path1 = PathUtils.parsePath((String)path.next());
		if (path1 == null)
		{
			return null;
		}
		return resolveAgainst(path1, root);
	}

	private Path resolveRoot(OptionSet options)
	{
		Path root = Paths.get(Config.WORKING_DIRECTORY);
		if (options.has(rootOption))
		{
			Path path1 = ((File)options.valueOf(rootOption)).toPath();
			// --root=~/dir reaches the program unexpanded by the shell, as --left=~/dir does
			if (path1.startsWith("~"))
				path1 = PathUtils.expandPath(path1.toString()).normalize();
			if (path1.isAbsolute())
			{
				root = path1;
			}
			else
			{
				// A relative root only prints a warning; parsing goes on with the working
				// directory.
				System.err.println("Warning: path '" + path1.toString() + "' given as argument for option --root is not absolute - will be ignored");
			}
		}
		return root;
	}

	@NotNull
	private static Path resolveAgainst(@NotNull Path path, @NotNull Path root)
	{
		// --left=~/dir reaches the program unexpanded by the shell
		if (path.startsWith("~"))
			return PathUtils.expandPath(path.toString()).normalize();
		if (path.isAbsolute())
		{
			return path.normalize(); // '/a/./b' is '/a/b', one history entry as from the welcome window
		}
		else
		{
			return PathUtils.resolve(root, path.toString()).normalize();
		}
	}
}
