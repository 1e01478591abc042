/*
 * Callback for the price request. On success, loadSavedData parses the body into each product's
 * savedState. On failure, retryRequested is set so that Purchase$2 calls fetchPrices again.
 */
package play_billing.purchase;

import jp.obdeTia.AdConfig;
import jp.obdeTia.parse.ResponseCallback;

class Purchase$3$1 extends ResponseCallback {		
	final Purchase$3 parent;

	Purchase$3$1(Purchase$3 parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(String response) {
		parent.self.loadSavedData(response);
	}
	
	@Override
	public void onFailure(String response) {
		if (AdConfig.debug) System.out.println("fail... " + response);
		parent.self.retryRequested = true;
	}		
}
