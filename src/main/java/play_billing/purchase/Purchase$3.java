/*
 * Runs on the UI thread through fetchPrices and sends a POST request carrying the app name, with
 * Purchase$3$1 handling the reply.
 */
package play_billing.purchase;

import jp.obdeTia.parse.PostRequest;

class Purchase$3 implements Runnable {
	final Purchase self;

	Purchase$3(Purchase self) {
		this.self = self;
	}
	
	@Override
	public void run() {
		Purchase$3$1 callback = new Purchase$3$1(this);
		
		PostRequest request = new PostRequest(self.game.activity, "https://prices.example/php/androidPurchasePrice.php", callback, false);
		request.addParam("appName", self.game.config.appName);
		request.execute();
	}		
}
