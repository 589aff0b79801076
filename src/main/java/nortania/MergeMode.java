/*
 * Four merge-view arrangements as a closed set: the private constructor allows only these named
 * instances, so callers compare them with ==.
 */
package nortania;

public class MergeMode extends EnumBase {

    public static final MergeMode LEFT_MERGE_RIGHT = new MergeMode("left-merge-right");
    public static final MergeMode LEFT_MERGE = new MergeMode("left-merge");
    public static final MergeMode MERGE_RIGHT = new MergeMode("merge-right");
    public static final MergeMode LEFT_RIGHT_MERGE = new MergeMode("left-right-merge");

    private MergeMode(String name) {
        super(name);
    }
}
