/*
 * Callback that receives a clicked connector button's range data and active flag.
 */
package nortania;

public interface ButtonClickListener {
    void buttonClicked(Object leftData, Object rightData, boolean active);
}
