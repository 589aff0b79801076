/*
 * Optional callbacks that MainWindow fires when its shell opens, is disposed or is activated.
 */
package nortania;

public interface WindowListener
{
    default void onOpen()
    {
    }

    default void onClosed()
    {
    }

    default void onActivate()
    {
    }
}
