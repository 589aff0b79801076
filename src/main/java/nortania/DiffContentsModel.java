/*
 * Builds and holds the current side-by-side comparison of two files. Both sides are read into line
 * lists and diffed, and the diff blocks plus a visibility filter become left, right and combined
 * display sequences in which each run of hidden lines collapses into one placeholder line.
 * Worker-thread methods (setMode, updateContents) compute a new comparison outside the lock and
 * install it through setContents only if the comparison they started from is still the current
 * one. UI-thread methods rebuild or clear it while holding the same lock. The current comparison
 * and the Resolver configuration are the shared state, guarded by contentsLock.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DiffContentsModel {

	/**
	 * Maximum file length. normalizeOptions applies it, and readFile uses it whenever a side is
	 * not loaded fully.
	 */
	private static final IntProperty properties = new MaxFileLengthProperty();
	/**
	 * When this is false, computeDiff produces no blocks if either side is binary.
	 */
	private static final BooleanProperty propDefaults = new CompareBinaryFilesProperty();

	protected static final Logger log = LoggerFactory.getLogger("sc.changesview.model");
	
	@Nullable
	public static ContentSource normalizeOptions(@Nullable final ContentSource options) {
		// Caps the given source options at the configured maximum file length.
		return ContentSource.withMaxLength(options, properties.getValue());
	}
	
	/**
	 * Reads the left side and then the right side, then hands both line lists to
	 * createFileContents. An IOException on either side becomes error placeholder lines rather
	 * than a thrown exception, but a ReadException still propagates.
	 */
	public static FileContents createContents(
		@NotNull TextPredicate textPredicate,
		@NotNull ReaderFactory leftReader,
		@NotNull ReaderFactory rightReader,
		@Nullable SourceTag leftTag,
		@Nullable SourceTag rightTag,
		@Nullable ContentSource leftOptions,
		@Nullable ContentSource rightOptions,
		@Nullable Encoding leftEncoding,
		@Nullable Encoding rightEncoding,
		@Nullable Encoding leftFallbackEncoding,
		@Nullable Encoding rightFallbackEncoding,
		boolean leftSkipLineEndingUpdate,
		boolean rightSkipLineEndingUpdate,
		@NotNull CancelCheck cancelCheck,
		@NotNull FileContentsFactory factory,
		boolean loadFully
	) throws ReadException {
		// readFileSafe turns IOException into placeholder lines, so both sides always yield
		// TextLines and createFileContents never sees a missing side.
		final TextLines leftLines = readFileSafe(textPredicate, leftReader, leftOptions, leftEncoding, cancelCheck, loadFully);
		final TextLines rightLines = readFileSafe(textPredicate, rightReader, rightOptions, rightEncoding, cancelCheck, loadFully);

		return createFileContents(
			leftTag,
			rightTag,
			leftEncoding,
			rightEncoding,
			leftFallbackEncoding,
			rightFallbackEncoding,
			leftSkipLineEndingUpdate,
			rightSkipLineEndingUpdate,
			factory,
			loadFully,
			leftLines,
			rightLines
		);

	}
	
	/**
	 * When true, createChangeBlocks verifies that every diff range lies entirely on visible lines
	 * of its side sequence.
	 */
	private static boolean ARCHIVE_CHECK = true;
	
	@NotNull
	private final Model sourceProvider;
	@NotNull
	private final ThreadChecker threadChecker;
	/**
	 * Guards contents, configuration and recentContents. setContents asserts that the caller holds
	 * it.
	 */
	private final Object contentsLock = new Object();
	/**
	 * Comparisons that setContents replaced. The loop in setContents empties this list on every
	 * call.
	 */
	private final List<FileComparison> recentContents = new LinkedList<>();
	@NotNull
	private Resolver configuration;
	@Nullable
	private FileComparison contents;

	/**
	 * Checks that the blocks form a gap-free, non-empty sequence on both sides
	 * and throws with a detailed dump otherwise.
	 */
	public static void validateBlocks(
		List<SeqBlock> blocks,
		@Nullable Function<Integer, String> leftLineFactory,
		@Nullable Function<Integer, String> rightLineFactory,
		@Nullable Supplier<String> debugInfo
	) {
		int lastLeft = 0;
		int lastRight = 0;
		for (SeqBlock block : blocks) {
			final int leftFrom = block.getLeftFrom();
			final int leftTo = block.getLeftTo();
			final int rightFrom = block.getRightFrom();
			final int rightTo = block.getRightTo();
			// A block passes when it starts exactly where the previous one ended on both sides and
			// is not empty on both sides at once. One side may be empty only if the other grows.
			// Example: (left 0..3, right 0..3) followed by (left 3..3, right 3..5) passes. A block
			// (3..3, 3..3) fails, and so does any block whose end lies before its start.
			if (leftFrom == lastLeft && (leftTo > leftFrom || leftTo == leftFrom && rightTo > rightFrom) && rightFrom == lastRight && (rightTo > rightFrom || rightTo == rightFrom && leftTo > leftFrom)) {
				lastLeft = leftTo;
				lastRight = rightTo;
				continue;
			}

			// On the first failing block, every block is dumped and the failing one is marked with
			// "!".
			final StringBuilder sb = new StringBuilder();
			sb.append("\nBLOCKS");
			for (SeqBlock other : blocks) {
				sb.append("\n ");
				if (other == block) {
					sb.append("!");
				}
				sb.append("leftFrom=").append(other.getLeftFrom());
				sb.append(";leftTo=").append(other.getLeftTo());
				sb.append(";rightFrom=").append(other.getRightFrom());
				sb.append(";rightTo=").append(other.getRightTo());
				sb.append(";type=").append(other.getType());
			}

			if (leftLineFactory != null && rightLineFactory != null && debugInfo != null) {
				sb.append("\nLINES");
				final SeqBlock last = blocks.getLast();
				final int leftStart = Math.max(0, leftFrom - 1);
				final int leftEnd = Math.min(last.getLeftTo(), leftTo + 1);
				final int rightStart = Math.max(0, rightFrom - 1);
				final int rightEnd = Math.min(last.getRightTo(), rightTo + 1);
				for (int line = leftStart; line < leftEnd; line++) {
					sb.append("\n");
					sb.append("  left ").append(line).append(leftLineFactory.apply(line));
				}
				for (int line = rightStart; line < rightEnd; line++) {
					sb.append("\n");
					sb.append("  right ").append(line).append(rightLineFactory.apply(line));
				}
				sb.append("\nCONFIGURATION\n");
				sb.append(debugInfo.get());
			}

			// Validation stops at the first failing block, so one exception reports one mismatch.
			throw new InvalidBlocksException(sb.toString());
		}
	}

	/**
	 * Starts with no comparison and with a configuration that has mode None, filtering disabled,
	 * default compact options, strict set, and the session current at construction.
	 */
	protected DiffContentsModel(@NotNull final List<DiffAnnotationConfig> initialAnnotations, @NotNull final Model sourceProvider, @NotNull final ThreadChecker threadChecker) {
		this.sourceProvider = sourceProvider;
		this.threadChecker = threadChecker;
		this.configuration = new Resolver(
			initialAnnotations,
			sourceProvider.getSession(),
			ComparisonConfig.None,
			false,
			CompactOptions.DEFAULT,
			true
		);
	}

	@Nullable
	protected Highlighter createHighlight(@NotNull DiffSide side, @NotNull FileContents contents) {
		// The left side picks its syntax by path and the right side by label. null is returned
		// when the registry's syntax for that name is not active.
		final Highlighter2 syntax = SyntaxRegistry.forFileName(side.isLeft() ? contents.getPath() : contents.getLabel());
		return syntax.isActive() ? new Highlighter(syntax) : null;
	}

	public final boolean isEnabled() {
		threadChecker.checkUiThread();

		synchronized (contentsLock) {
			return this.configuration.enabled;
		}
	}

	/**
	 * Toggles filtering on the UI thread. The current comparison is rebuilt from its stored
	 * indexer and blocks, so the diff is not computed again.
	 */
	public final void setEnabled(boolean enabled) {
		threadChecker.checkUiThread();

		FileComparison comparison;

		synchronized (contentsLock) {
			// Returns early when nothing changes, so neither a new Resolver nor a rebuild is made.
			if (configuration.enabled == enabled) {
				return;
			}

			this.configuration = new Resolver(
				this.configuration.items,
				this.configuration.session,
				this.configuration.config,
				enabled,
				this.configuration.options,
				this.configuration.strict
			);
			// With no comparison loaded, only the stored configuration changes. A later load picks
			// it up.
			if (this.contents == null) {
				return;
			}

			// Only the visibility is recomputed, through createFilter with the new resolver. Span
			// factories are reused because the contents passed in are those of the current
			// comparison.
			comparison = createContentsResult(
				this.contents.lines,
				this.contents.contents,
				this.contents.metadata,
				this.contents.options,
				this.contents,
				this.contents.version,
				this.contents.leftHighlight,
				this.contents.rightHighlight,
				createFilter(this.contents, this.configuration),
				this.configuration
			);

			// The lock has been held since the read of this.contents, so the expected-old check in
			// setContents always passes here.
			this.setContents(
				comparison,
				this.contents
			);
		}
	}

	/**
	 * Passing null as the expected old value skips the staleness check, so the clear always
	 * happens.
	 */
	public void clearContents() {
		log.info("Clearing contents");
		threadChecker.checkUiThread();

		synchronized (contentsLock) {
			this.setContents(null, null);
		}
	}

	@Nullable
	public SyncPanel getContents() {
		threadChecker.checkUiThread();

		synchronized (contentsLock) {
			return this.contents;
		}
	}

	@NotNull
	public ComparisonConfig getMode() {
		threadChecker.checkUiThread();

		synchronized (contentsLock) {
			return this.configuration.config;
		}
	}

	/**
	 * Expands the line range startLine..endLine on the given side through the current diff state.
	 * It then rebuilds the comparison with the resulting visibility, keeping the same indexer,
	 * blocks and configuration.
	 */
	public void applyEdit(ViewSide side, int startLine, int endLine) {
		threadChecker.checkUiThread();
		synchronized (contentsLock) {
			// Does nothing when no comparison is loaded.
			if (this.contents == null) return;
			LineVisibility visibility = this.contents.diffState.expand(startLine, endLine, side);
			final FileComparison comparison = createContentsResult(
				this.contents.lines,
				this.contents.contents,
				this.contents.metadata,
				this.contents.options,
				this.contents,
				this.contents.version,
				this.contents.leftHighlight,
				this.contents.rightHighlight,
				visibility,
				this.configuration
			);

			this.setContents(
				comparison,
				this.contents
			);
		}
	}

	/**
	 * Switches the comparison mode and recomputes the diff. It returns false when the mode and
	 * session are unchanged or when no comparison exists to recompute.
	 */
	public final boolean setMode(@NotNull ComparisonConfig comparisonConfig) throws ReadException {
		threadChecker.checkWorkerThread();

		final Resolver resolver;
		final FileComparison oldContents;
		synchronized (contentsLock) {
			final Session session = sourceProvider.getSession();
			// The mode is compared by reference and the session with equals. A changed session
			// alone forces a recompute even if the mode is the same.
			if (session.equals(configuration.session) && comparisonConfig == configuration.config) {
				return false;
			}

			resolver = new Resolver(
				this.configuration.items,
				session,
				comparisonConfig,
				this.configuration.enabled,
				this.configuration.options,
				this.configuration.strict
			);

			// The new configuration is stored before the early return, so a later load uses it
			// even when nothing is shown now.
			this.configuration = resolver;
			oldContents = this.contents;
			if (oldContents == null) {
				return false;
			}
		}

		// The diff runs outside the lock. If another thread replaces contents in the meantime,
		// setContents drops this result, yet the method still returns true.
		final FileContents contentsToUpdate = oldContents.getContents();
		// CancelCheck.NONE means this recompute cannot be cancelled. The old version number is
		// carried over and no selector is applied.
		final FileComparison newContents = createContents(
			contentsToUpdate,
			oldContents.metadata,
			resolver,
			oldContents,
			oldContents.version,
			resolver.config,
			resolver.session,
			null,
			CancelCheck.NONE
		);

		synchronized (contentsLock) {
			this.setContents(
				newContents,
				oldContents
			);

			return true;
		}
	}

	/**
	 * Reloads the comparison from a reader on a worker thread. It returns true when something was
	 * installed or cleared, and false when the reload was skipped.
	 */
	protected final boolean updateContents(
		@Nullable ContentsReader contents,
		@NotNull Settings settings,
		@Nullable ComparisonConfig comparisonConfig,
		boolean strict,
		boolean forceReload,
		@NotNull CancelCheck cancelCheck
	) throws ReadException {
		threadChecker.checkWorkerThread();

		FileContents oldFileContents = null;
		final FileComparison oldContents;
		final Resolver resolver;
		synchronized (contentsLock) {
			oldContents = this.contents;
			// A null reader clears the view. The return value tells whether a comparison was
			// actually there to clear.
			if (contents == null) {
				final boolean contentsCleared = this.contents != null;
				this.setContents(null, null);
				return contentsCleared;
			} else {
				// A null mode keeps the current mode. The session is always refreshed from the
				// source provider.
				if (comparisonConfig == null) {
					comparisonConfig = this.configuration.config;
				}

				this.configuration = new Resolver(
					this.configuration.items,
					sourceProvider.getSession(),
					comparisonConfig,
					this.configuration.enabled,
					this.configuration.options,
					this.configuration.strict
				);

				resolver = this.configuration;
				oldFileContents = oldContents != null ? oldContents.getContents() : null;
			}
		}

		// Reading happens outside the lock, so UI-thread readers are not blocked by file I/O.
		final FileContents newFileContents = contents.read(strict);

		// A reload is skipped only if the identity, each side's lines and flags, the textual flag
		// and the session all match the old comparison. forceReload overrides the skip.
		// oldContents is non-null whenever oldFileContents is non-null, so the session lookup
		// cannot fail.
		if (oldFileContents != null && newFileContents != null && sameContents(newFileContents, oldFileContents) && newFileContents.textual == oldFileContents.textual && (Session.isSame(oldContents.resolver.session, this.configuration.session))) {
			if (!forceReload) {
				return false;
			}

		}

		threadChecker.checkWorkerThread();

		final FileComparison newContents;
		if (newFileContents != null) {
			// A fresh comparison starts at version 0. When the reader returns null, a null
			// comparison is installed, which clears the view.
			newContents = createContents(
				newFileContents,
				settings,
				resolver,
				oldContents,
				0,
				comparisonConfig,
				this.configuration.session,
				null,
				cancelCheck
			);
		} else {
			newContents = null;
		}

		log.info("Updating contents to " + newContents);

		// Installed only if contents is still the comparison captured before the read. Otherwise
		// setContents logs a warning and keeps the newer one.
		synchronized (this.contentsLock) {
			this.setContents(
				newContents,
				oldContents
			);
		}

		return true;
	}

	/**
	 * Casts the source to ContentsReader, so a source of any other type fails with
	 * ClassCastException. An UncheckedIOException raised during the update is rethrown as
	 * IllegalOptionException.
	 */
	protected final boolean updateContents(
		@Nullable ContentsSource contents,
		@NotNull Settings settings,
		@Nullable ComparisonConfig comparisonConfig,
		boolean strict,
		boolean forceReload,
		@NotNull CancelCheck cancelCheck
	) throws ReadException {
		try {
			return this.updateContents(
				(ContentsReader) contents,
				settings,
				comparisonConfig,
				strict,
				forceReload,
				cancelCheck
			);
		} catch (java.io.UncheckedIOException e) {
			throw new IllegalOptionException(e);
		}
	}

	/**
	 * Runs the diff, builds the line indexer and the visibility filter, and assembles the
	 * comparison through createContentsResult. Only worker threads may call it.
	 */
	private FileComparison createContents(
		@NotNull final FileContents files,
		@NotNull final Settings settings,
		@NotNull final Resolver resolver,
		@Nullable final FileComparison oldContents,
		final int version,
		@NotNull final ComparisonConfig comparisonConfig,
		@NotNull final Session session,
		@Nullable final Selector selector,
		@NotNull final CancelCheck cancelCheck
	) throws ReadException {
		this.threadChecker.checkWorkerThread();

		final NullablePair<Selection, LineAssignment> computedDiff = computeDiff(files, comparisonConfig, session, cancelCheck);
		final LineStore left = files.getLeft().getLineStore();
		final LineStore right = files.getRight().getLineStore();

		try {
			final Annotation[][] leftAnnotations = AnnotationBuilder.build(left, comparisonConfig);
			final Annotation[][] rightAnnotations = AnnotationBuilder.build(right, comparisonConfig);
			final List<DiffBlock> selection = ((Selection) computedDiff.first).getBlocks();
			final int leftSize = left.getLineCount();
			final int rightSize = right.getLineCount();
			// One slot per line on each side. distribute fills the slots it covers, and the rest
			// stay null.
			final List<LineAssignmentGroup>[] leftAssignment = newListArray(leftSize);
			final List<LineAssignmentGroup>[] rightAssignment = newListArray(rightSize);
			final LineAssignment assignment = computedDiff.second;
			if (assignment != null) {
				assignment.distribute((leftLine, groups) -> leftAssignment[leftLine] = groups, (rightLine, groups) -> rightAssignment[rightLine] = groups, leftSize, rightSize);
			}

			// Settings are dropped to EMPTY when a side without text still has entries assigned to
			// it, as filterContentsFor decides.
			final Settings updatedSettings = filterContentsFor(settings, files);

			final Selection updatedSelection = new Selection(selection, ((Selection) computedDiff.first).getSession());
			final LineIndexer indexer = LineIndexer.create(
				left,
				right,
				leftAnnotations,
				rightAnnotations,
				selection,
				leftAssignment,
				rightAssignment,
				comparisonConfig,
				updatedSettings
			);
			// These checks confirm that the indexer reproduces each side's original line store
			// exactly.
			Check.isTrue(LineStore.from(indexer.getLines(DiffSide.LEFT)).equals(left));
			Check.isTrue(LineStore.from(indexer.getLines(DiffSide.RIGHT)).equals(right));

			final Highlighter highlightLeft = this.createSide(files, DiffSide.LEFT);
			final Highlighter highlightRight = this.createSide(files, DiffSide.RIGHT);

			// The selector, when given, may replace the default visibility derived from the blocks
			// and the resolver.
			LineVisibility visibility = LineVisibility.create(
				indexer,
				selection,
				resolver.enabled,
				resolver.options
			);
			if (selector != null) {
				visibility = selector.apply(indexer, visibility);
			}

			return createContentsResult(
				indexer,
				files,
				updatedSettings,
				updatedSelection,
				oldContents,
				version,
				highlightLeft,
				highlightRight,
				visibility,
				resolver
			);
		} catch (final DiffException2 failure) {
			// DiffException2 is rethrown as it is, so a failure already wrapped by
			// createChangeBlocks is not wrapped twice. Other runtime failures are logged and
			// wrapped with the resolver's description.
			throw failure;
		} catch (final RuntimeException failure) {
			DiffContentsModel.log.error("Failure for " + files);
			throw wrapFailure("computeContents", files.getLeft().getLineStore(), files.getRight().getLineStore(), resolver, failure);
		}
	}

	private void setContents(@Nullable final FileComparison contents, @Nullable final FileComparison expectedOldContents) {
		// Every caller must hold contentsLock. The check fails otherwise.
		Check.isTrue(Thread.holdsLock(this.contentsLock));
		if (log.isDebugEnabled()) {
			final List<StackTraceElement> stack = Arrays.asList(new Exception().getStackTrace());
			// Frame 0 is setContents itself, so it is dropped and at most the next five callers
			// are logged. Example: with 8 frames, frames 1 to 5 are printed as
			// SimpleClass.method:line.
			final List<StackTraceElement> stackElements = stack.size() > 1 ? stack.subList(1, stack.size()) : stack;
			final List<StackTraceElement> tooLongStack = stackElements.size() > 5 ? stackElements.subList(0, 5) : stackElements;
			log.debug("Setting contents " + contents + " [" + tooLongStack.stream().map(element -> {
				String className = element.getClassName();
				className = className.substring(className.lastIndexOf(".") + 1);
				return className + "." + element.getMethodName() + ":" + element.getLineNumber();
			}).collect(Collectors.joining(",")) + "]");
		}

		// An identity check. A result computed from a comparison that has since been replaced is
		// discarded. A null expectation installs unconditionally.
		if (expectedOldContents != null) {
			if (expectedOldContents != this.contents) {
				log.warn("Skipping update of obsolete contents " + expectedOldContents + ", current contents: " + this.contents);
				return;
			}
		}

		// The outgoing comparison is queued here and then removed again by the trim below.
		if (this.contents != null) {
			this.recentContents.add(this.contents);
		}

		while (this.recentContents.size() > 0) {	// nothing reads earlier contents: five kept (of a big file each) piled up memory at every Reload or edit
			this.recentContents.removeFirst();
		}

		this.contents = contents;
	}

	/**
	 * Returns no highlighter when the side is disabled or has no text. Otherwise it defers to the
	 * overridable createHighlight.
	 */
	@Nullable
	private Highlighter createSide(final FileContents contents, @NotNull final DiffSide side) {
		if (side.isLeft() && !contents.leftEnabled || side.isRight() && !contents.rightEnabled) {
			return null;
		}

		final TextLines lines = side.isLeft() ? contents.leftSpec : contents.rightSpec;
		if (!lines.hasText()) {
			return null;
		}

		return this.createHighlight(side, contents);
	}

	/**
	 * Picks a line-separator writer for each side and derives the editability flags and the
	 * not-editable reason, then delegates construction to the factory.
	 */
	private static FileContents createFileContents(
		@Nullable SourceTag leftTag,
		@Nullable SourceTag rightTag,
		@Nullable Encoding leftEncoding,
		@Nullable Encoding rightEncoding,
		@Nullable Encoding leftFallbackEncoding,
		@Nullable Encoding rightFallbackEncoding,
		boolean leftSkipLineEndingUpdate,
		boolean rightSkipLineEndingUpdate,
		@NotNull FileContentsFactory factory,
		boolean loadFully,
		TextLines leftLines,
		TextLines rightLines
	) {
		final Encoding textLeftEncoding = leftLines.encoding;
		final Encoding textRightEncoding = rightLines.encoding;

		@Nullable SourceRef leftSeparatorWriter = textLeftEncoding.supplyLineSeparatorWriter();

		@Nullable SourceRef rightSeparatorWriter = textRightEncoding.supplyLineSeparatorWriter();
		// An empty side, or a side of one line without a separator, shows no line ending of its
		// own. Such a side borrows its writer, first from its fallback encoding and then from the
		// other side.
		if (DiffContentsModel.needsSeparator(leftLines)) {
			if (leftSeparatorWriter == null && leftFallbackEncoding != null) {
				leftSeparatorWriter = leftFallbackEncoding.supplyLineSeparatorWriter();
			}

			if (leftSeparatorWriter == null && rightSeparatorWriter != null) {
				leftSeparatorWriter = rightSeparatorWriter;
			}
		}

		// The right side is handled after the left, so it may borrow a writer the left side itself
		// borrowed. Example: left empty with no fallback, right with a writer, so left takes
		// right's. When both are empty and neither has a fallback, both stay null and editable is
		// false.
		if (DiffContentsModel.needsSeparator(rightLines)) {
			if (rightSeparatorWriter == null && rightFallbackEncoding != null) {
				rightSeparatorWriter = rightFallbackEncoding.supplyLineSeparatorWriter();
			}

			if (rightSeparatorWriter == null && leftSeparatorWriter != null) {
				rightSeparatorWriter = leftSeparatorWriter;
			}
		}

		final boolean editable = leftSeparatorWriter != null && rightSeparatorWriter != null;
		@Nullable String notEditableReason = null;
		// Mixed line endings on either side set the reason text, whether or not both writers were
		// found.
		if (textLeftEncoding == Encoding.MIXED || textRightEncoding == Encoding.MIXED) {
			notEditableReason = "Not editable because of mixed line-endings.";
		}

		// An explicit encoding replaces the detected one only in the overridden pair. The detected
		// encodings are passed separately.
		final Encoding overriddenLeftEncoding = leftEncoding != null ? leftEncoding : textLeftEncoding;
		final Encoding overriddenRightEncoding = rightEncoding != null ? rightEncoding : textRightEncoding;

		// A side's flag is set only when that side is not binary, both sides have writers, and its
		// skip flag is set.
		return factory.createFileContents(
			leftLines,
			rightLines,
			!leftLines.binary && editable && leftSkipLineEndingUpdate,
			!rightLines.binary && editable && rightSkipLineEndingUpdate,
			notEditableReason,
			leftTag,
			rightTag,
			leftSeparatorWriter,
			rightSeparatorWriter,
			textLeftEncoding,
			textRightEncoding,
			overriddenLeftEncoding,
			overriddenRightEncoding,
			loadFully
		);
	}

	@NotNull
	private static TextLines readFile(
		@NotNull final TextPredicate textPredicate,
		@NotNull final ReaderFactory reader,
		@Nullable final ContentSource options,
		@Nullable final Encoding encoding,
		@NotNull final CancelCheck cancelCheck,
		final boolean loadFully
	) throws IOException, ReadException {
		// When loading fully, the maximum length is 0 and no text-predicate result is passed.
		// Otherwise both come from the property and the predicate.
		final int maxFileLength = !loadFully ? properties.getValue() : 0;
		final FileComparison2 file = FileComparison2.load(
			reader,
			options,
			encoding,
			!loadFully ? textPredicate.evaluate(reader, options) : null,
			false,
			maxFileLength,
			cancelCheck
		);

		// The fourth flag is set when the file was not loaded. errorFileContents sets the same
		// flag to true.
		return new TextLines(
			file.getLines(),
			file.isBinary(),
			file.isSkipped(),
			!file.isLoaded(),
			file.getEncoding()
		);
	}

	@NotNull
	private static TextLines readFileSafe(
		@NotNull final TextPredicate textPredicate,
		@NotNull final ReaderFactory reader,
		@Nullable final ContentSource options,
		@Nullable final Encoding encoding,
		@NotNull final CancelCheck cancelCheck,
		final boolean loadFully
	) throws ReadException {
		// Only IOException is caught, logged and replaced by error lines. ReadException still
		// propagates to the caller.
		try {
			return readFile(textPredicate, reader, options, encoding, cancelCheck, loadFully);
		} catch (final IOException e) {
			log.error(e.getMessage(), e);
			return errorFileContents(e);
		}
	}

	@NotNull
	private static TextLines errorFileContents(final Exception e) {
		// Uses the root cause. An Exception gets the detailed text from FileErrorDialogs, and any
		// other Throwable gets "Details: " plus its message. The result has three display lines
		// and the default encoding.
		final Throwable cause = ExceptionUtils.getRootCause(e);
		return new TextLines(Arrays.asList("Error reading file\n", "\n", cause instanceof Exception ex ? FileErrorDialogs.errorDetails(ex) : "Details: " + cause.getMessage()), false, false, true, Encoding.DEFAULT);
	}

	@NotNull
	private static FileComparison createContentsResult(
		@NotNull final LineIndexer basicContent,
		@NotNull final FileContents contents,
		@NotNull final Settings settings,
		final Selection selection,
		@Nullable final FileComparison oldContent,
		final int version,
		@Nullable final Highlighter leftHighlight,
		@Nullable final Highlighter rightHighlight,
		@NotNull final LineVisibility filter,
		@NotNull final Resolver resolver
	) {
		final List<DiffBlock> diffBlocks = selection.getBlocks();
		final TextLines contentsLeft = contents.getLeft();
		final TextLines contentsRight = contents.getRight();
		// The old span factories are reused only when the old comparison's contents match the new
		// ones. Otherwise each sequence gets a fresh SpanFactory from the resolver's items.
		final boolean validOldContent = oldContent != null && oldContent.contents.matches(contents);

		final SideSource sourceLeft = basicContent.getSource(DiffSide.LEFT);
		final SideSource sourceRight = basicContent.getSource(DiffSide.RIGHT);
		final SideSource sourceModel = basicContent.getCombinedSource();

		// Three sequences are built. The left one records left-side indices, the right one records
		// right-side indices, and the combined one records both.
		final SideSequence sequenceLeft = buildSide(
			sourceLeft,
			filter,
			validOldContent ? oldContent.leftSide.spanFactory : new SpanFactory(resolver.items),
			true,
			false
		);
		final SideSequence sequenceRight = buildSide(
			sourceRight,
			filter,
			validOldContent ? oldContent.rightSide.spanFactory : new SpanFactory(resolver.items),
			false,
			true
		);
		final SideSequence sequenceFull = buildSide(
			sourceModel,
			filter,
			validOldContent ? oldContent.combined.spanFactory : new SpanFactory(resolver.items),
			true,
			true
		);

		Check.isTrue(Arrays.equals(sequenceLeft.inverseIndexMap, sequenceLeft.leftIndexMap));
		Check.isTrue(Arrays.equals(sequenceRight.inverseIndexMap, sequenceRight.rightIndexMap));

		// Change blocks cover both sides without gaps, with unchanged gaps included. changesOnly
		// removes those unchanged gaps.
		final List<SeqBlock> changesAll = createChangeBlocks(
			diffBlocks,
			sequenceLeft,
			sequenceRight,
			resolver::toString
		);
		final List<SeqBlock> changesOnly = changesAll.stream().filter(wrapper -> wrapper.getType() != BlockType.unchanged).collect(Collectors.toList());

		final List<LineRange> allSegments = createSequenceBlocks(
			diffBlocks,
			sequenceFull
		);
		final List<LineRange> changedSegments = allSegments.stream().filter(segment -> segment.getType() != BlockType.unchanged).collect(Collectors.toList());

		// The line-to-block maps are built from changed blocks only, so lines in unchanged regions
		// map to no block, apart from the boundary lines buildLineMap assigns.
		BlockIndex linesToBlockLeft = buildLineMap(changesOnly, DiffSide.LEFT, sequenceLeft.lines.length);
		BlockIndex linesToBlockRight = buildLineMap(changesOnly, DiffSide.RIGHT, sequenceRight.lines.length);

		final SideLines2 linesLeft = new SideLines2(
			sequenceLeft.contentTypes,
			sequenceLeft.sourceLines,
			Check.notNull(sequenceLeft.indexMap),
			Check.notNull(sequenceLeft.inverseIndexMap),
			sequenceLeft.lines,
			sequenceLeft.metadata,
			linesToBlockLeft,
			leftHighlight != null,
			DiffSide.LEFT,
			changesAll,
			Check.notNull(sequenceLeft.links),
			basicContent
		);
		final SideLines2 linesRight = new SideLines2(
			sequenceRight.contentTypes,
			sequenceRight.sourceLines,
			Check.notNull(sequenceRight.indexMap),
			Check.notNull(sequenceRight.inverseIndexMap),
			sequenceRight.lines,
			sequenceRight.metadata,
			linesToBlockRight,
			rightHighlight != null,
			DiffSide.RIGHT,
			changesAll,
			Check.notNull(sequenceRight.links),
			basicContent
		);
		final AlignedLines linesCenter = new AlignedLines(
			sequenceFull.contentTypes,
			sequenceFull.sourceLines,
			sequenceFull.indexMap,
			sequenceFull.inverseIndexMap,
			sequenceFull.lines,
			sequenceFull.metadata,
			allSegments,
			changedSegments,
			Check.notNull(sequenceFull.links),
			basicContent
		);
		final FileComparison newContents = new FileComparison(
			contents,
			selection,
			basicContent.getStatistics(),
			basicContent,
			settings,
			version,
			contentsLeft.isBinary() || contentsRight.isBinary(),
			contentsLeft.isSkipped() || contentsRight.isSkipped(),
			contentsLeft.isFailed() || contentsRight.isFailed(),
			contents.leftLines != contents.rightLines && contents.leftLines != Encoding.DEFAULT && contents.rightLines != Encoding.DEFAULT
				? contents.leftLines + " vs. " + contents.rightLines : null,
			null,
			contents.displayName,
			changesOnly,
			changesAll,
			linesLeft,
			linesRight,
			linesCenter,
			leftHighlight,
			rightHighlight,
			filter,
			resolver
		);
		return newContents;
	}

	/**
	 * Maps display lines of one side to the changed block that covers them. A null list yields an
	 * empty index.
	 */
	private static BlockIndex buildLineMap(@Nullable List<SeqBlock> blocks, @NotNull DiffSide side, int lines) {
		BlockIndex result = BlockIndex.create();
		if (blocks == null) {
			return result;
		}

		for (SeqBlock block : blocks) {
			int from = block.getFrom(side);
			int to = block.getTo(side);

			Check.isTrue(from >= 0 && from <= lines);
			// Both ends must lie within 0..lines. A block ending exactly at lines touches no
			// existing line when its side range is empty.
			Check.isTrue(to >= 0 && to <= lines);

			if (to <= from) {
				if (from < lines) {
					result.put(from, block);
				}

				// a line between two changes empty on this side keeps the one above it, the one Next Change goes to on it
				if (to > 0 && result.get(to - 1) == null) {
					result.put(to - 1, block);
				}
			} else {
				// A non-empty range claims every line in from..to-1.
				for (int i = from; i < to; i++) {
					result.put(i, block);
				}
			}
		}

		return result;
	}

	private static Settings filterContentsFor(@NotNull final Settings settings, @NotNull final FileContents files) {
		// Settings are kept when each side either has text or has nothing attached to it: tags for
		// the left side, aliases for the right. Example: a left side with no text but some tags
		// yields EMPTY.
		if ((files.leftSpec.hasText() || settings.getTags().isEmpty()) && (files.rightSpec.hasText() || settings.getAliases().isEmpty())) {
			return settings;
		}

		return Settings.EMPTY;
	}

	private static boolean needsSeparator(final TextLines file) {
		final LineStore store = file.getLineStore();
		// True for an empty store, or for a store of one line that has no line separator.
		return store.isEmpty() || store.getLineCount() == 1 && !Encoding.hasLineSeparator(store.getLine(0));
	}

	private static boolean sameFileState(final TextLines lines, final TextLines otherLines) {
		// Compares line content by equals plus the binary, skipped and failed flags.
		return lines.lines.equals(otherLines.lines) && lines.isBinary() == otherLines.isBinary() && lines.isSkipped() == otherLines.isSkipped() && lines.isFailed() == otherLines.isFailed();
	}

	private static boolean sameContents(final FileContents lines, final FileContents otherLines) {
		// A differing identity ends the comparison before any line content is compared.
		if (!Objects.equals(lines.identity(), otherLines.identity())) {
			return false;
		}

		final TextLines contentsLeft = lines.getLeft();
		final TextLines contentsRight = lines.getRight();

		final TextLines otherContentsLeft = otherLines.getLeft();
		final TextLines otherContentsRight = otherLines.getRight();

		return sameFileState(contentsLeft, otherContentsLeft) && sameFileState(contentsRight, otherContentsRight);
	}

	/**
	 * Returns null blocks when a side failed, when exactly one side is binary, or when either side
	 * is binary and binary comparison is off. Otherwise it runs the line diff.
	 */
	@NotNull
	private static NullablePair<Selection, LineAssignment> computeDiff(
		@NotNull final FileContents contents,
		@NotNull final ComparisonConfig comparisonConfig,
		@NotNull final Session session,
		@NotNull final CancelCheck cancelCheck
	) throws ReadException {
		final TextLines contentsLeft = contents.getLeft();
		final TextLines contentsRight = contents.getRight();

		if (contentsLeft.isFailed() || contentsRight.isFailed()) {
			return new NullablePair<>(
				new Selection(null, session),
				null
			);
		}

		if (!propDefaults.getValue() && (contentsLeft.isBinary() || contentsRight.isBinary())) {
			return new NullablePair<>(
				new Selection(null, session),
				null
			);
		}

		// A diff runs only when both sides are binary or both are text. The earlier check has
		// already excluded binary sides when binary comparison is off.
		if (contentsLeft.isBinary() == contentsRight.isBinary()) {

			final LineStore sourceLeft = contentsLeft.getLineStore();
			final LineStore sourceRight = contentsRight.getLineStore();
			final TextDiffInput input = new TextDiffInput(sourceLeft, sourceRight);
			final ProgressSink sink = session.getProgressSink();
			final ComparisonLimits limits = session.getLimits();

			// Cancellation is polled both inside DiffRunner and inside SequenceDiffer. The
			// DiffException raised there reaches the caller as a ReadException.
			try {
				final Pair<List<DiffBlock>, LineAssignment> result = SequenceDiffer.compute(
					sourceLeft,
					sourceRight,
					comparisonConfig,
					new DiffRunner(
						input,
						sink,
						() -> {
							if (cancelCheck.isCancelled()) {
								throw new DiffException();
							}
						},
						limits.getLimit()
					).compute(),
					session,
					true,
					() -> {
						if (cancelCheck.isCancelled()) {
							throw new DiffException();
						}
					}
				);

				return new NullablePair<>(
					new Selection(result.first, session),
					result.second
				);
			} catch (final DiffException dfe) {
				throw new ReadException(dfe);
			}
		} else {
			return new NullablePair<>(
				new Selection(null, session),
				null
			);
		}
	}

	@NotNull
	private static LineVisibility createFilter(final FileComparison contents, final Resolver resolver) {
		return LineVisibility.create(
			contents.lines,
			contents.options.getBlocks(),
			resolver.enabled,
			resolver.options
		);
	}

	@NotNull
	private static SideSequence buildSide(@NotNull SideSource lines, @NotNull LineVisibility stageContext, @Nullable SpanFactory baseLinks, boolean leftSide, boolean rightSide) {
		final int sourceLines = lines.getLineCount();
		List<ContentType> newContentTypes = new ArrayList<>();
		List<String> newLines = new ArrayList<>();
		List<Integer> newSourceLines = new ArrayList<>();
		List<Object> newMetadata = new ArrayList<>();

		// -1 marks a side line not yet placed. Only the sides requested by the flags get a map.
		int[] indexMapLeft = leftSide ? newFilledArray(lines.getLeftLineCount(), -1) : null;
		int[] indexMapRight = rightSide ? newFilledArray(lines.getRightLineCount(), -1) : null;
		int[] indexMap = newFilledArray(lines.getLineCount(), -1);

		int firstUnifiedLine = -1;
		boolean hasMetadata = false;
		BitSet visibleLines = new BitSet(sourceLines);
		for (int sourceLine = 0; sourceLine < sourceLines; sourceLine++) {
			// Visibility is decided by the sequence line. That same value is stored as the display
			// line's source.
			int side = lines.getSequenceLine(sourceLine);
			boolean isVisible = stageContext.isVisible(side);
			visibleLines.set(sourceLine, isVisible);
			if (!isVisible) {
				if (firstUnifiedLine == -1) {
					firstUnifiedLine = sourceLine;
				}

				continue;
			}

			// A pending hidden run is flushed first, so the placeholder appears before this
			// visible line.
			addFoldedBlock(firstUnifiedLine, sourceLine, sourceLines, newContentTypes, newSourceLines, newLines, newMetadata, lines, indexMapLeft, indexMapRight, indexMap);
			firstUnifiedLine = -1;

			// Recorded before appending, so newLines.size() is the display index this line is
			// about to take.
			recordSideIndex(sourceLine, lines, indexMapLeft, newLines.size(), DiffSide.LEFT);
			recordSideIndex(sourceLine, lines, indexMapRight, newLines.size(), DiffSide.RIGHT);
			indexMap[sourceLine] = newLines.size();

			Object[] metadata = lines.getMetadata(sourceLine);
			String line = lines.getText(sourceLine);

			boolean lastALineWasVisible = false;
			// A line without a line break that is not the last line is allowed only at the end or
			// absence of either side, as the check asserts. A separator is then forced so the next
			// display line starts on its own line. The same applies when metadata lines follow.
			if (sourceLine < sourceLines - 1 && !endsWithNewline(line)) {
				Check.isTrue(lines.getLeftLine(sourceLine) == -1 || lines.getLeftLine(sourceLine) == lines.getLeftLineCount() - 1 || lines.getRightLine(sourceLine) == -1 || lines.getRightLine(sourceLine) == lines.getRightLineCount() - 1);
				lastALineWasVisible = true;
			} else if (metadata.length > 0 && !endsWithNewline(line)) {
				lastALineWasVisible = true;
			}

			newContentTypes.add(ContentType.text);
			newSourceLines.add(side);
			appendLine(line, newLines, lastALineWasVisible);
			newMetadata.add(null);

			int metaLines = metadata.length;
			// Metadata lines carry no source (-1). Each gets a separator except the last metadata
			// line of the last source line.
			for (int metaNumber = 0; metaNumber < metaLines; metaNumber++) {
				Object instance = metadata[metaNumber];

				newContentTypes.add(ContentType.meta);
				newSourceLines.add(-1);
				appendLine("", newLines, metaNumber < metaLines - 1 || sourceLine < sourceLines - 1);
				newMetadata.add(instance);

				hasMetadata = true;
			}
		}

		// A hidden run reaching the end is flushed with sourceLine equal to sourceLines, so its
		// placeholder gets no trailing separator.
		addFoldedBlock(firstUnifiedLine, sourceLines, sourceLines, newContentTypes, newSourceLines, newLines, newMetadata, lines, indexMapLeft, indexMapRight, indexMap);

		final int resultLines = newContentTypes.size();
		final int[] newIndexMap = invertIndexMap(indexMap, resultLines, hasMetadata);
		// All three callers in createContentsResult pass a factory, so the links are always
		// remapped there.
		final SpanFactory links = baseLinks != null ? remapLinks(baseLinks, resultLines, indexMap, newIndexMap) : null;
		return new SideSequence(
			resultLines,
			newContentTypes.toArray(ContentType[]::new),
			newSourceLines.stream().mapToInt(Integer::intValue).toArray(),
			newIndexMap,
			indexMap,
			newLines.toArray(String[]::new),
			newMetadata.toArray(),
			indexMapLeft,
			indexMapRight,
			visibleLines,
			links
		);
	}

	@NotNull
	private static SpanFactory remapLinks(
		@NotNull SpanFactory baseLinks,
		final int length,
		@NotNull int[] matchingSequenceLines,
		int[] matchingStageLines
	) {
		SpanFactory stageLinks = new SpanFactory(baseLinks.types);
		for (Label2 type : baseLinks.types) {
			final Span span = baseLinks.getSpan(type);
			if (span == null) {
				continue;
			}

			// The start is clamped to the last mapped line. Example: start 10 with a map of length
			// 8 uses index 7.
			int sequenceFrom = Math.min(span.start, matchingSequenceLines.length - 1);
			int stageFrom = matchingSequenceLines[sequenceFrom];
			Check.isTrue(stageFrom < length);

			int sequenceAmount = span.count;
			// The start advances over following display lines whose entry is -1, at most
			// span.count steps.
			while (stageFrom < matchingStageLines.length - 1 && sequenceAmount > 0 && matchingStageLines[stageFrom + 1] == -1) {
				stageFrom++;
				sequenceAmount--;
			}

			stageLinks.addSpan(type, stageFrom, sequenceFrom, span.count);
		}

		return stageLinks;
	}

	/**
	 * The first source line that lands on each display line wins, because a folded run maps
	 * several source lines to one placeholder. Example: [0,1,2,2,3,4] inverts to [0,1,2,4,5].
	 */
	private static int[] invertIndexMap(int[] map, int targetBufferSize, boolean hasMetadata) {
		int[] result = newFilledArray(targetBufferSize, -1);
		for (int source = 0; source < map.length; source++) {
			int target = map[source];
			Check.isTrue(target >= 0);
			// Without metadata, source lines move forward by at most one display line at a time.
			// After inversion every display line then has a source, and the sources strictly
			// increase.
			Check.isTrue(hasMetadata || source == 0 || map[source] <= map[source - 1] + 1);
			if (result[target] == -1) {
				result[target] = source;
			}
		}

		for (int i = 1; i < result.length; i++) {
			int target = result[i];
			Check.isTrue(hasMetadata && target == -1 || target >= 0 && result[i - 1] < target);
		}

		return result;
	}

	/**
	 * Skips a missing map, a sequence line out of range, and a line absent on this side (-1). Each
	 * side line may be written only once.
	 */
	private static void recordSideIndex(int sourceLine, @NotNull SideSource lines, @Nullable int[] indexMap, int stageLine, @NotNull DiffSide side) {
		if (indexMap == null) {
			return;
		}

		if (sourceLine < 0 || sourceLine >= lines.getLineCount()) {
			return;
		}

		final int diffSide;
		if (side.isLeft()) {
			diffSide = lines.getLeftLine(sourceLine);
		} else {
			diffSide = lines.getRightLine(sourceLine);
		}

		if (diffSide < 0) {
			return;
		}

		Check.isTrue(indexMap[diffSide] == -1);
		indexMap[diffSide] = stageLine;
	}

	private static void addFoldedBlock(
		int firstUnifiedLine,
		int sourceLine,
		int sourceLines,
		@NotNull List<ContentType> newContentTypes,
		@NotNull List<Integer> newSourceLines,
		@NotNull List<String> newLines,
		@NotNull List<Object> newMetadata,
		@NotNull SideSource lines,
		@Nullable int[] indexMapLeft,
		@Nullable int[] indexMapRight,
		@NotNull int[] indexMap
	) {
		// Nothing to add when no hidden run is pending or when the run is empty.
		if (firstUnifiedLine == -1 || sourceLine - firstUnifiedLine < 1) {
			return;
		}

		boolean hasTrailingNewline = sourceLine < sourceLines;
		final int newSourceLine = newLines.size();
		// Every side line inside the hidden run points at the placeholder's display index, so
		// navigation into folded lines lands on the placeholder.
		if (indexMapLeft != null) {
			for (int i = firstUnifiedLine; i < sourceLine; i++) {
				int left = lines.getLeftLine(i);
				if (left < 0) {
					continue;
				}

				indexMapLeft[left] = newSourceLine;
			}
		}

		if (indexMapRight != null) {
			for (int i = firstUnifiedLine; i < sourceLine; i++) {
				int right = lines.getRightLine(i);
				if (right < 0) {
					continue;
				}

				indexMapRight[right] = newSourceLine;
			}
		}

		for (int i = firstUnifiedLine; i < sourceLine; i++) {
			indexMap[i] = newSourceLine;
		}

		newContentTypes.add(ContentType.meta);
		newSourceLines.add(-1);
		// The separator is omitted only for a run that reaches the end of the source.
		appendLine("", newLines, hasTrailingNewline);
		newMetadata.add(new BlockRange(sourceLine - firstUnifiedLine, firstUnifiedLine, sourceLine));
	}

	private static boolean endsWithNewline(String line) {
		return line.endsWith("\n") || line.endsWith("\r") || line.endsWith("\r\n");
	}

	/**
	 * The first line gets "\n" when a separator is requested. Later lines reuse the previous
	 * line's trailing line break, so a file with "\r\n" endings keeps them. Example: previous
	 * "a\r\n" and line "b" with a separator requested give "b\r\n".
	 */
	private static void appendLine(String line, List<String> lines, boolean appendLineSeparator) {
		if (lines.isEmpty()) {
			if (!appendLineSeparator) {
				lines.add(line);
			} else {
				lines.add(line + "\n");
			}

			return;
		}

		String existingSeparator = LineBreaks.trailingLineBreaks(lines.getLast());
		if (appendLineSeparator) {
			lines.add(line + existingSeparator);
		} else {
			// A bare "\n" after a line ending in "\r" is stored as "\r" instead, as the warning
			// explains. In any other case a line must not begin with "\n" after such a line.
			if (existingSeparator.endsWith("\r") && line.equals("\n")) {
				log.warn("Adjusting line from \\n to \\r, to be compatible with SWT StyledText.");
				lines.add("\r");
			} else {
				Check.isTrue(!existingSeparator.endsWith("\r") || !line.startsWith("\n"));
				lines.add(line);
			}
		}
	}

	@NotNull
	private static int[] newFilledArray(final int length, final int filler) {
		final int[] result = new int[length];
		Arrays.fill(result, filler);
		return result;
	}

	/**
	 * Turns diff ranges in source lines into contiguous display-line blocks on both sides,
	 * inserting unchanged blocks into the gaps. A null selection yields one unchanged block
	 * covering both whole sequences.
	 */
	private static List<SeqBlock> createChangeBlocks(@Nullable final List<DiffBlock> selection, final SideSequence left, final SideSequence right, final Supplier<String> debugInfo) {
		final int[] matchingSequenceLeft = left.leftIndexMap;
		final int sequenceLeftSize = left.size;
		final int[] matchingSequenceRight = right.rightIndexMap;
		final int sequenceRightSize = right.size;

		if (selection == null) {
			return Collections.singletonList(new SeqBlock(0, 0, sequenceLeftSize, 0, sequenceRightSize, BlockType.unchanged, null));
		}

		final List<SeqBlock> blocks = new ArrayList<>();
		int lastLeft = -1;
		int lastRight = -1;

		int index = 0;
		for (final DiffBlock block : selection) {
			final int leftFrom = block.getLeftFrom();
			final int rightFrom = block.getRightFrom();
			final int leftTo = block.getLeftTo();
			final int rightTo = block.getRightTo();

			Check.verify(!ARCHIVE_CHECK || isVisibleRange(left, leftFrom, leftTo), "createChangeSideBlocks.leftCompactResultVisibility");
			Check.verify(!ARCHIVE_CHECK || isVisibleRange(right, rightFrom, rightTo), "createChangeSideBlocks.rightCompactResultVisibility");

			// Diff ends are inclusive, so a range whose end lies before its start has length 0.
			// Example: from 5 to 4 is an empty side.
			final int leftLength = leftTo - leftFrom + 1;
			final int rightLength = rightTo - rightFrom + 1;

			// A start equal to the map length means the end of the file, which maps to the
			// sequence size.
			final int leftIndex = mapIndex(leftFrom, matchingSequenceLeft, sequenceLeftSize);
			final int rightIndex = mapIndex(rightFrom, matchingSequenceRight, sequenceRightSize);
			Check.isTrue(leftIndex >= 0 && rightIndex >= 0);

			// The block end extends over following display lines that have no source line, such as
			// metadata lines.
			final int leftToFixed = findLastIndex(leftFrom, leftTo, leftIndex, matchingSequenceLeft, left.indexMap);
			final int rightToFixed = findLastIndex(rightFrom, rightTo, rightIndex, matchingSequenceRight, right.indexMap);
			Check.isTrue((leftToFixed >= 0 || leftToFixed == -1 && leftTo < leftFrom) && (rightToFixed >= 0 || rightToFixed == -1 && rightTo < rightFrom));

			// The gap before the block becomes an unchanged block, which requires the right side
			// to have advanced too. Example: lastLeft=lastRight=4, leftIndex=7, rightIndex=8 gives
			// an unchanged block covering left 5..7 and right 5..8.
			if (leftIndex > lastLeft + 1) {
				if (rightIndex <= lastRight) {
					throw new DiffException2(
						"rightFrom > lastRight: leftFrom=" + leftIndex + ";leftTo=" + leftToFixed + ";rightFrom=" + rightIndex + ";rightTo=" + rightToFixed + ";lastLeft=" + lastLeft + ";lastRight=" + lastRight
					);
				}

				blocks.add(
					new SeqBlock(
						index++,
						lastLeft + 1,
						leftIndex,
						lastRight + 1,
						rightIndex,
						BlockType.unchanged,
						null
					)
				);
			}

			final BlockType type;
			// The type follows from which side is empty. An empty left side requires a non-empty
			// right side.
			if (leftLength == 0) {
				Check.isTrue(rightLength > 0);
				type = BlockType.added;
			} else if (rightLength == 0) {
				type = BlockType.removed;
			} else {
				type = BlockType.modified;
			}

			blocks.add(
				new SeqBlock(
					index++,
					leftIndex,
					leftToFixed + 1,
					rightIndex,
					rightToFixed + 1,
					type,
					wrapBlock(block)
				)
			);

			lastLeft = leftToFixed;
			lastRight = rightToFixed;
		}

		// A trailing unchanged block is added only when lines remain on both sides. If only the
		// left side has lines left, its last display line must be empty, or no change block can
		// have been added.
		if (lastLeft < sequenceLeftSize - 1) {
			if (lastRight < sequenceRightSize - 1) {
				blocks.add(
					new SeqBlock(
						index,
						lastLeft + 1,
						sequenceLeftSize,
						lastRight + 1,
						sequenceRightSize,
						BlockType.unchanged,
						null
					)
				);
			} else {
				final boolean lastLeftLineEmpty = "".equals(left.lines[left.lines.length - 1]);
				Check.isTrue(lastLeft == -1 || lastLeftLineEmpty);
			}
		}

		// Debug rows show the display line's source, a "*" for metadata lines, and the escaped
		// text.
		final Function<Integer, String> leftLineFactory = integer -> "[" + left.indexMap[integer] + (left.metadata[integer] != null ? "*" : "") + "] "+ TextUtils.escape(left.lines[integer]);
		final Function<Integer, String> rightLineFactory = integer -> "[" + right.indexMap[integer] + (right.metadata[integer] != null ? "*" : "") + "] "+ TextUtils.escape(right.lines[integer]);

		final Supplier<String> debugInfoFactory = () -> {
			final StringBuilder sb = new StringBuilder();
			sb.append(debugInfo.get());
			sb.append("\nSEQUENCE BLOCKS\n");
			for (final DiffBlock block : selection) {
				sb.append("leftFrom=");
				sb.append(block.getLeftFrom());
				sb.append(";leftTo=");
				sb.append(block.getLeftTo());
				sb.append(";rightFrom=");
				sb.append(block.getRightFrom());
				sb.append(";rightTo=");
				sb.append(block.getRightTo());
				sb.append("\n");
			}
			return sb.toString();
		};

		// A gap or overlap therefore fails here with a full dump, before the blocks reach the
		// views.
		validateBlocks(blocks, leftLineFactory, rightLineFactory, debugInfoFactory);

		return blocks;
	}

	/**
	 * On the combined sequence each block is one range [start, end) with a split point where its
	 * right-side part begins. Modified blocks put left lines directly before right lines. Removed
	 * blocks split at the end, added blocks and gaps split at the start.
	 */
	private static List<LineRange> createSequenceBlocks(@Nullable final List<DiffBlock> selection, final SideSequence combined) {
		if (selection == null) {
			return Collections.emptyList();
		}

		final int[] matchingLeft = combined.leftIndexMap;
		final int[] matchingRight = combined.rightIndexMap;

		final int fileLength = combined.size;
		final List<LineRange> blocks = new ArrayList<>();
		int last = 0;

		int index = 0;
		for (final DiffBlock block : selection) {
			final int sourceFrom = block.getLeftFrom();
			final int rightFrom = block.getRightFrom();
			// Ends are clamped to the last mapped line of each side.
			final int sourceTo = Math.min(block.getLeftTo(), matchingLeft.length - 1);
			final int rightTo = Math.min(block.getRightTo(), matchingRight.length - 1);

			final int sourceLength = sourceTo - sourceFrom + 1;
			final int rightLength = rightTo - rightFrom + 1;

			final int sourceIndex = mapIndex(sourceFrom, matchingLeft, fileLength);
			final int rightIndex = mapIndex(rightFrom, matchingRight, fileLength);
			final int sourceToFixed = findLastIndex(sourceFrom, sourceTo, sourceIndex, matchingLeft, combined.indexMap);
			final int rightToFixed = findLastIndex(rightFrom, rightTo, rightIndex, matchingRight, combined.indexMap);

			final int sourceME;
			final int rightM;
			final int sourceME1;
			final BlockType type;
			if (sourceLength > 0 && rightLength > 0) {
				Check.isTrue(sourceIndex < rightToFixed);
				// The left part must end right before the right part begins. Example: sourceIndex
				// 3, sourceToFixed 4, rightIndex 5 and rightToFixed 6 give the range 3..7 with the
				// split at 5.
				Check.isTrue(sourceIndex <= sourceToFixed && sourceToFixed == rightIndex - 1 && rightIndex <= rightToFixed);

				sourceME = sourceIndex;
				rightM = rightIndex;

				sourceME1 = rightToFixed + 1;
				type = BlockType.modified;
			} else if (sourceLength > 0 && rightLength == 0) {
				Check.isTrue(sourceIndex <= sourceToFixed);
				Check.isTrue(rightIndex > rightToFixed);

				sourceME = sourceIndex;
				rightM = sourceToFixed + 1;
				sourceME1 = sourceToFixed + 1;
				type = BlockType.removed;
			} else if (sourceLength == 0 && rightLength > 0) {
				Check.isTrue(rightIndex <= rightToFixed);
				Check.isTrue(sourceIndex > sourceToFixed);

				sourceME = rightIndex;
				rightM = rightIndex;
				sourceME1 = rightToFixed + 1;
				type = BlockType.added;
			} else {
				// A block empty on both sides cannot be placed.
				throw new IllegalOptionException();
			}

			// A gap before the block becomes an unchanged range with its split at its own start.
			if (sourceME > last) {
				blocks.add(
					new LineRange(
						index++,
						last,
						last,
						sourceME,
						BlockType.unchanged,
						null
					)
				);
			}

			blocks.add(
				new LineRange(
					index++,
					sourceME,
					rightM,
					sourceME1,
					type,
					wrapBlock(block)
				)
			);

			last = sourceME1;
		}

		// Any display lines after the last block form a final unchanged range.
		if (last < fileLength) {
				blocks.add(
					new LineRange(
						index,
						last,
						last,
						fileLength,
						BlockType.unchanged,
						null
					)
				);
		}

		return blocks;
	}

	private static int mapIndex(int unified, int[] mapToLines, int lastCompacted) {
		// A start one past the end of the map stands for the end of the sequence.
		return unified == mapToLines.length ? lastCompacted : mapToLines[unified];
	}

	private static int findLastIndex(int from, int to, int fromIndex, int[] mapToIndex, int[] mapToLines) {
		// An empty range returns fromIndex - 1, so a block ending at that value plus one is empty.
		// Example: fromIndex 5 gives 4 and the block covers 5..5.
		Check.isTrue(from <= to + 1);
		if (to < from) {
			return fromIndex - 1;
		}

		int last = mapToIndex[to];
		// Walks forward while the next display line has no source (-1), so trailing metadata lines
		// join the block.
		while (last < mapToLines.length - 1 && mapToLines[last + 1] == -1) {
			last++;
		}

		return last;
	}

	private static boolean isVisibleRange(SideSequence side, int from, int to) {
		// Both ends are inclusive. An empty range, where to lies before from, counts as visible.
		for (int i = from; i <= to; i++) {
			if (!side.visibleLines.get(i)) {
				return false;
			}
		}

		return true;
	}

	@NotNull
	private static BlockWrapper wrapBlock(@NotNull DiffBlock block) {
		BlockWrapper wrapper = new BlockWrapper(block);
		return wrapper;
	}

	@NotNull
	private static List<LineAssignmentGroup>[] newListArray(final int size) {
		// A generic array cannot be created directly, so a raw List array is cast with the
		// unchecked warning suppressed.
		@SuppressWarnings("unchecked")
		final List<LineAssignmentGroup>[] result = new List[size];
		return result;
	}

	private static DiffException2 wrapFailure(final String message, final LineStore left, final LineStore right, final Resolver resolver, final RuntimeException e) {
		// The message joins a fixed prefix, the step name and the resolver's text, with the
		// original failure as the cause.
		return new DiffException2("state-and-hashes2;" + message + ";configuration=(" + resolver + ")", e);
	}

}
