/*
 * Empty default hooks for success and failure, with or without a result object; subclasses
 * override the ones they use.
 */
package jp.co.talrolor.callback;

public class Callback {
	public void completionBlock() {
	}

	public void completionBlock(Object obj) {
	}

	public void failureBlock() {
	}

	public void failureBlock(Object obj) {
	}
}
