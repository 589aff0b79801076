/*
 * Indexed sequence of string labels: getCount gives their number and getLabel returns one by
 * index.
 */
package nortania;

public interface LineLabels {
    int getCount();

    String getLabel(int index);
}
