/*
 * Holds one compared file pair: load classifies the pair, reads types and sizes from disk and
 * stores them, and later a caller may attach line statistics with setStats. Most accessors lock
 * the node, so a loading thread and a reading thread see consistent values. Paths come from the
 * parent folder plus the entry name, so the node needs a parent.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileDiffNode extends DiffNode3 implements DiffItem
{
    /**
     * All stay null, or zero, until load runs.
     */
    private ChangeKind2 changeKind;
    private ContentType2 leftType;
    private Long leftSize;
    private ContentType2 rightType;
    private Long rightSize;
    private LineChangeStats stats;
    private boolean sameContent;
    /**
     * Geometric mean of the two content sizes, zero when either side is missing.
     */
    private long sizeProduct;

    /**
     * Compares sizes, not times: true only when both sizes are known and the left one is larger.
     */
    public static boolean isNewer(FileDiffNode fileNode)
    {
        return fileNode.leftSize != null && fileNode.rightSize != null && fileNode.leftSize > fileNode.rightSize;
    }

    public static boolean isOlder(FileDiffNode fileNode)
    {
        return fileNode.leftSize != null && fileNode.rightSize != null && fileNode.leftSize < fileNode.rightSize;
    }

    public FileDiffNode(FolderDiffNode parentNode, ArchivePath relativePath, @Nullable String comment)
    {
        super(parentNode, relativePath, comment);
    }

    @Override
    @NotNull
    public Path getLeftPath()
    {
        // Uses only the last name of the entry, resolved against the parent folder's left path.
        return getParent().getLeftPath().resolve(getRelativePath().getName());
    }

    @Override
    @NotNull
    public Path getRightPath()
    {
        return getParent().getRightPath().resolve(getRelativePath().getName());
    }

    public ArchivePath getRelativePath()
    {
        return getEntry();
    }

    public synchronized ChangeKind2 getChangeKind()
    {
        return changeKind;
    }

    public synchronized boolean isSameContent()
    {
        return sameContent;
    }

    public synchronized ContentType2 getContentType()
    {
        return ContentType2.merge(leftType, rightType);
    }

    public synchronized Long getLeftSize()
    {
        return leftSize;
    }

    public synchronized Long getRightSize()
    {
        return rightSize;
    }

    public synchronized LineChangeStats getStats()
    {
        return stats;
    }

    public synchronized long getSizeProduct()
    {
        return sizeProduct;
    }

    public synchronized void markModified()
    {
        changeKind = ChangeKind2.MODIFIED;
    }

    public synchronized void clearStats()
    {
        stats = null;
    }

    /**
     * A comment alone also makes the node count as modified, even when the contents match.
     */
    public boolean isModified()
    {
        return changeKind != ChangeKind2.UNCHANGED || getComment() != null;
    }

    public void load(ChangeClassifier classifier) throws IOException
    {
        Path leftFile = getLeftPath();
        Path rightFile = getRightPath();

        // Classification comes first, so a pair that cannot be classified changes nothing.
        final ChangeKind2 changeKind = ChangeKind2.classify(leftFile, rightFile, classifier);
        synchronized (this)
        {
            this.changeKind = changeKind;   // kept when a side can't be read below: an unreadable file on one side only showed Modified
        }
        // Type and size are read outside the lock, so the slow disk work does not block readers.
        final ContentType2 leftContentType = classifier.detectType(leftFile);
        final ContentType2 rightContentType = classifier.detectType(rightFile);
        // Sizes stay null for non-regular sides, which makes isNewer and isOlder false.
        final Long leftSize = Files.isRegularFile(leftFile) ? FileInfo.getSize(leftFile) : null;
        final Long rightSize = Files.isRegularFile(rightFile) ? FileInfo.getSize(rightFile) : null;
        final long leftContentSize = Files.isRegularFile(leftFile) ? FileInfo.getContentSize(leftFile) : 0;
        final long rightContentSize = Files.isRegularFile(rightFile) ? FileInfo.getContentSize(rightFile) : 0;

        synchronized (this)
        {
            this.changeKind = changeKind;
            this.leftType = leftContentType;
            this.leftSize = leftSize;
            this.rightType = rightContentType;
            this.rightSize = rightSize;
            // Old statistics are dropped, since the contents may have changed; setStats fills them
            // in again.
            this.stats = null;
            // For example, content sizes 100 and 400 give 10 * 20 = 200.
            this.sizeProduct = (long) (Math.sqrt(leftContentSize) * Math.sqrt(rightContentSize));
        }
    }

    public synchronized void setStats(LineChangeStats stats, boolean sameContent)
    {

        this.stats = stats;
        this.sameContent = sameContent;
    }

    /**
     * Holds this node's lock while the parent chain recomputes its states.
     */
    public synchronized void invalidateParent()
    {
        FolderDiffNode parentNode = getParent();
        if (parentNode != null)
            parentNode.updateStateUpward();
    }
}
