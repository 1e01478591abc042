package jp.obdeTia;

/**
 * Write handle of a number list (Prefs.openWriter); the list is saved by Prefs.closeWriter.
 */
public class StoreHandle {
    final String key;
    final StringBuilder values = new StringBuilder();

    StoreHandle(String key) {
        this.key = key;
    }
}
