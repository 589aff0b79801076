/*
 * Holds a folder in the comparison tree with its child files and subfolders, and works out the
 * folder's DiffState2 from which sides exist and from its children. Every node in a tree shares
 * the two DirectoryRoots that its paths resolve against. A state read from a child must already be
 * computed, so refreshStates works bottom-up over a subtree, and updateStateUpward walks from one
 * folder to the root after a change.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FolderDiffNode extends DiffNode3 implements DiffContainer
{
    private final DirectoryRoot leftRoot;
    private final DirectoryRoot rightRoot;

    /**
     * The root has no parent and uses ArchivePath.ROOT, so its paths are the base directories
     * themselves.
     */
    public static FolderDiffNode create(DirectoryRoot leftRoot, DirectoryRoot rightRoot, @Nullable String comment)
    {
        return new FolderDiffNode(leftRoot, rightRoot, ArchivePath.ROOT, null, comment);
    }

    /**
     * A child reuses its parent's roots, so one pair of bases serves the whole tree.
     */
    public static FolderDiffNode createChild(ArchivePath relativePath, @NotNull FolderDiffNode parentNode, @Nullable String comment)
    {
        return new FolderDiffNode(parentNode.leftRoot, parentNode.rightRoot, relativePath, parentNode, comment);
    }


    /**
     * files holds FileDiffNode and folders holds FolderDiffNode; computeState casts to these
     * types.
     */
    private final List files = new ArrayList();
    private final List folders = new ArrayList();
    private final ArchivePath relativePath;
    /**
     * Null until computeState first runs.
     */
    private DiffState2 state;
    private boolean selected;


    private FolderDiffNode(DirectoryRoot leftRoot, DirectoryRoot rightRoot, ArchivePath relativePath,
                           @Nullable FolderDiffNode parentNode, @Nullable String comment)
    {
        super(parentNode, relativePath, comment);
        this.leftRoot = leftRoot;
        this.rightRoot = rightRoot;
        this.relativePath = relativePath;
    }

    @Override
    @NotNull
    public List getFolders()
    {
        // The view is read-only but live, so it shows later adds and removals.
        return Collections.unmodifiableList(folders);
    }


    @Override
    @NotNull
    public List getFiles()
    {
        return Collections.unmodifiableList(files);
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach this node.
     */
    public void setFiles(List files)
    {
        this.files.clear();
        this.files.addAll(files);
    }

    @Override
    @NotNull
    public Path getLeftPath()
    {
        return leftRoot.resolve(relativePath);
    }

    @Override
    @NotNull
    public Path getRightPath()
    {
        return rightRoot.resolve(relativePath);
    }

    public ArchivePath getRelativePath()
    {
        return relativePath;
    }

    public DiffState2 getState()
    {
        return state;
    }

    public void removeFile(FileDiffNode fileNode)
    {
        files.remove(fileNode);
    }

    public void removeFolder(FolderDiffNode folder)
    {
        folders.remove(folder);
    }

    public void clearFolders()
    {
        folders.clear();
    }

    public void addFolder(@NotNull FolderDiffNode folderNode)
    {
        Check.assertTrue(folderNode.getParent() == this);
        folders.add(folderNode);
    }

    /**
     * A folder's state depends on its children, so after a change each ancestor up to the root is
     * recomputed.
     */
    public void updateStateUpward()
    {
        computeState();
        FolderDiffNode parentNode = getParent();
        if (parentNode != null)
            parentNode.updateStateUpward();
    }

    /**
     * Children are recomputed before this folder, because computeState reads child.state directly.
     */
    public void refreshStates()
    {
        for (Iterator i = folders.iterator(); i.hasNext();) {
            FolderDiffNode node = (FolderDiffNode)i.next();
            node.refreshStates();
        }

        computeState();
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    private void computeState()
    {
        Path leftFile = getLeftPath();
        Path rightFile = getRightPath();

        // When neither side is a directory, the folder counts as EQUAL.
        if (!Files.isDirectory(leftFile))
        {
            if (Files.isDirectory(rightFile))
                state = DiffState2.ONLY_RIGHT;
            else
                state = DiffState2.EQUAL;
            return;
        }

        if (!Files.isDirectory(rightFile))
        {
            state = DiffState2.ONLY_LEFT;
            return;
        }

        // Files take precedence: the first file not in EQUAL gives its own state, which by the
        // ChangeKind2 table is MODIFIED.
        for (Iterator i = files.iterator(); i.hasNext();)
        {
            FileDiffNode fileNode = (FileDiffNode)i.next();
            if (fileNode.getChangeKind().getDiffState() != DiffState2.EQUAL)
            {
                state = fileNode.getChangeKind().getDiffState();
                return;
            }
        }

        // Only when every file is equal do subfolders matter: any subfolder not in EQUAL makes
        // this folder INHERITED_MODIFIED, and ONLY_LEFT in a subfolder counts too.
        for (Iterator i = folders.iterator(); i.hasNext();)
        {
            FolderDiffNode child = (FolderDiffNode)i.next();
            if (child.state != DiffState2.EQUAL)
            {
                state = DiffState2.INHERITED_MODIFIED;
                return;
            }
        }
        state = DiffState2.EQUAL;
    }
}
