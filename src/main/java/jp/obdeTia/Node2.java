package jp.obdeTia;

/**
 * Read handle of a saved number list (Prefs.open): the numbers, the read position and the
 * list's saved flag.
 */
public class Node2 {
    String[] values;
    /**
     * Index of the next value. close() moves it to the end.
     */
    int position = 0;
    public boolean flag = false;
}
