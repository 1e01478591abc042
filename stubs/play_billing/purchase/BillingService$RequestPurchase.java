/*
 * Stand-in for the billing service's purchase request (see BillingService): what was asked for.
 */
package play_billing.purchase;

public class BillingService$RequestPurchase {
	public final String productId;
	public final String productType;
	public final String developerPayload;

	public BillingService$RequestPurchase(String productId, String productType, String developerPayload) {
		this.productId = productId;
		this.productType = productType;
		this.developerPayload = developerPayload;
	}
}
