/*
 * Three pane positions, declared in the order Left, Merge, Right.
 */
package nortania;

public enum PaneSide {
    Left,
    Merge,
    Right
}
