/*
 * Background task from queryPurchases that fetches purchases from the server, then fetches prices
 * if retryRequested is set.
 */
package play_billing.purchase;

class Purchase$2 implements Runnable {
	final Purchase self;

	Purchase$2(Purchase self) {
		this.self = self;
	}
	
	@Override
	public void run() {
		self.serverPurchase.fetchPurchases();
		if (self.retryRequested) {
			self.fetchPrices();
		}
	}				
}
