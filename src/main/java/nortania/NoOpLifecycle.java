/*
 * Empty WindowTracker that MainWindow uses until a real tracker is set.
 */
package nortania;

class NoOpLifecycle implements WindowTracker
{
    NoOpLifecycle()
    {
    }

    @Override
    public void onDispose()
    {
    }

    @Override
    public void onClose()
    {
    }
}
