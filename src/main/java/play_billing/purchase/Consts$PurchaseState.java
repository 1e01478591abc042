package play_billing.purchase;

/**
 * The state of a product as the store reports it.
 */
public enum Consts$PurchaseState {
	/**
	 * Stored by name() in the history table and compared by name, so renaming a constant orphans
	 * stored rows.
	 */
	PURCHASED,
	CANCELED,
	REFUNDED
}
