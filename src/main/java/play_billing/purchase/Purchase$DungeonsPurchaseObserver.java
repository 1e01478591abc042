/*
 * Observer that maps billing events onto Purchase. A supported in-app check triggers a restore if
 * one has not yet succeeded, and a purchased item is completed. Canceled or refunded items are
 * flagged in saved data and then reverted. Restore results are shown to the user in Japanese,
 * Korean or English.
 */
package play_billing.purchase;

import android.content.Context;
import android.os.Handler;

class Purchase$DungeonsPurchaseObserver extends PurchaseObserver {
	final Purchase self;

	public Purchase$DungeonsPurchaseObserver(Purchase purchase, Handler handler) {
		super(purchase.game.activity, handler);
		self = purchase;
	}

	@Override
	public void onBillingChecked(boolean supported, String type) {
		// A null type is handled like "inapp"; results for "subs" are ignored.
		if (type == null || type.equals("inapp")) {
			if (supported) {
				self.restoreIfNeeded();
			}
		}
		else if (type.equals("subs")) {

		}
	}

	@Override
	public void onPurchaseStateChanged(Consts$PurchaseState purchaseState,
			String productId, int index, long orderId,
			String purchaseToken) {
		if (purchaseState ==  Consts$PurchaseState.PURCHASED)
		{
			self.completePurchase(productId, false);
		}
		else if (purchaseState ==  Consts$PurchaseState.CANCELED || purchaseState ==  Consts$PurchaseState.REFUNDED)
		{
			int i;
			for(i=0; i < self.itemCount; i++)
			{
				// Every product whose PurchaseData.productId matches gets CANCELED set to 1, which
				// processCanceledPurchases then consumes and clears.
				if(productId.equals(((Purchase$PurchaseData)self.purchaseData.get(self.productIds[i])).productId))
				{
					self.saveData.putInt("CANCELED"+productId, 1);
				}
			}
			self.processCanceledPurchases();
		}
	}

	@Override
	public void onRequestPurchase(BillingService$RequestPurchase request,
			Consts$ResponseCode responseCode) {
	}
	
	@Override
	public void onRestoreTransactions(BillingService$RestoreTransactions request,
										Consts$ResponseCode responseCode) {
		self.saveData.hideProgress();
		if (responseCode == Consts$ResponseCode.RESULT_OK)
		{
			// Storing db_initialized stops restoreIfNeeded from restoring again on later checks; a
			// failed restore leaves it unset, so the next check tries again.
			self.game.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("db_initialized", true).commit();
			if(self.japanese){
				self.saveData.showMessage("お待たせしました", "購入情報の復元が完了しました");
			}else if(self.korean){
				self.saveData.showMessage("오래 기다리셨습니다!", "구입 정보 복원이 완료되었습니다");
			}else{
				self.saveData.showMessage("Thank you!", "Restore has been completed");
			}

		}
		else
		{
			if(self.japanese){
				self.saveData.showMessage("エラー", "購入情報の復元に失敗しました");
			}else if(self.korean){
				self.saveData.showMessage("에러", "구입 정보 복원에 실패하셨습니다");
			}else{
				self.saveData.showMessage("error", "Restore fail");
			}
		}
	}
}
