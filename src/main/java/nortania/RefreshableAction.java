/*
 * Action whose state MainWindow re-reads through refresh, for example after resizes.
 */
package nortania;

abstract class RefreshableAction extends AbstractAction
{
    protected abstract void refresh();
}
