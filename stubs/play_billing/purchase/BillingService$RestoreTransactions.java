/*
 * Stand-in for the billing service's restore request (see BillingService).
 */
package play_billing.purchase;

public class BillingService$RestoreTransactions {
}
