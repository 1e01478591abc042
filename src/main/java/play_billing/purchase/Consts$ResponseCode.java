package play_billing.purchase;

/**
 * The store's answer to a purchase or restore request.
 */
public enum Consts$ResponseCode {
	/**
	 * Only two outcomes are told apart: success and the user backing out.
	 */
	RESULT_OK,
	RESULT_USER_CANCELED
}
