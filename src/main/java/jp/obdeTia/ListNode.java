/*
 * Links of a circular doubly linked list, kept by GameController's helpers.
 */
package jp.obdeTia;

public class ListNode {
    public Object prev = null;
    public Object next = null;
}
