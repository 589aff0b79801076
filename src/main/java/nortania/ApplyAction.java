/*
 * Deferred load step for confirmSave: when run, it hands the panel's operationRunner a
 * CompareLoadTask for the three given sources, with both trailing flags set to true.
 */
package nortania;

class ApplyAction extends Callback2 {
    final CompareSource leftFile;
    final CompareSource rightFile;
    final CompareSource mergeFile;
    final MergePanel owner;

    ApplyAction(MergePanel owner, CompareSource left, CompareSource right, CompareSource merge) {
        this.owner = owner;
        this.leftFile = left;
        this.rightFile = right;
        this.mergeFile = merge;
    }

    @Override // nortania.Callback2
    public void run() {
        this.owner.operationRunner.accept(new CompareLoadTask(this.owner, this.leftFile, this.rightFile, this.mergeFile, true, true));
    }
}
