/*
 * Holds the entry node of a circular list, or null when empty.
 */
package jp.obdeTia;

public class ListHead {
    public Object head = null;
}
