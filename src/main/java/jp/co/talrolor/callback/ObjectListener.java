/*
 * Receives two objects and does nothing; subclasses override handle to act on them.
 */
package jp.co.talrolor.callback;

public class ObjectListener {
	public void handle(Object first, Object second) {
	}
}
