package nortania;

import java.nio.file.Path;

/**
 * Comparator which returns {@link ChangeKind2}.UNCHANGED if both files
 * are smaller than a limit or have the same modification time and size;
 * otherwise the contents are compared.
 */
final class CachedFileComparator implements ChangeClassifier {
    private final ChangeClassifier contentClassifier;
    private final long sizeLimit;

    public CachedFileComparator(long sizeLimit) {
        this.contentClassifier = new ContentClassifier(new TextPredicate(1024));
        this.sizeLimit = sizeLimit;
    }

    @Override
    public ContentType2 detectType(Path path) {
        return ContentType2.TEXT;
    }

    @Override
    public ChangeKind2 compareFiles(Path left, Path right) {
        var leftSize = FileUtil.getSize(left);
        var rightSize = FileUtil.getSize(right);
        if (leftSize < sizeLimit && rightSize < sizeLimit)
            return ChangeKind2.UNCHANGED;
        var leftDate = FileUtil.getModifiedTime(left);
        var rightDate = FileUtil.getModifiedTime(right);
        if (leftDate == rightDate && leftSize == rightSize)
            return ChangeKind2.UNCHANGED;

        return contentClassifier.compareFiles(left, right);
    }
}
