package play_billing.purchase;

/**
 * The store's states and answers.
 */
public class Consts {
	/**
	 * The state of a product as the store reports it.
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}

	/**
	 * The store's answer to a purchase or restore request.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED
	}
}
