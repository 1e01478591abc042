package play_billing.purchase;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;

import jp.obdeTia.AdConfig;
import jp.obdeTia.DebugLog;
import jp.obdeTia.GameController;
import jp.obdeTia.Node2;
import jp.obdeTia.Prefs;
import jp.obdeTia.parse.PostRequest;
import jp.obdeTia.parse.ResponseCallback;
import jp.obdeTia.parse.TextTokenizer;

import play_billing3.ServerPurchase;

/**
 * Tracks which products are purchased and routes store calls either to ServerPurchase (serverMode)
 * or to BillingService. Per product, Prefs holds "tmp"+id (the stored state), "tmp"+id+"tmp"
 * (status 1, 2 or 3), "b3tmp"+id and a "CANCELED"+productId flag.
 */
public class Purchase implements View.OnClickListener {
	GameController game;
	public BillingService billingService;
	public boolean billingInitialized = false;
	public DungeonsPurchaseObserver observer = null;
	
	private String developerPayload = null;
	public boolean retryRequested;
	public boolean hasCanceled = false;
	boolean checked = false;
	
	public ServerPurchase serverPurchase = null;
	boolean serverMode = false;
	
	int counter = 0;
	
	public int itemCount = 0;
    public int pendingCount = 0;
    /**
     * productIds, savedStates and purchased are parallel arrays indexed 0..itemCount-1.
     * purchaseData maps each productIds[i] to its PurchaseData.
     */
    public String[] productIds = null;
    public int[] savedStates = null;
    public boolean[] purchased;
    public boolean[] flags = null;
    public HashMap purchaseData = new HashMap();
    
	public String responseCode = null;
	
	Prefs saveData;
	
	boolean japanese;
	boolean korean;

	Handler handler;
	
	public Purchase(GameController game) {
		this.game = game;
		
		japanese = GameController.isJapanese;
		korean = GameController.isKorean;
		saveData = this.game.prefs;
	}

	/**
	 * Restores only in BillingService mode, and only while the activity preference
	 * "db_initialized" is not true.
	 */
	final void restoreIfNeeded() {
		if (!serverMode && !game.activity.getPreferences(
                Context.MODE_PRIVATE).getBoolean("db_initialized", false)) {
			billingService.restoreTransactions();
        }
	}
	/**
	 * Each product whose CANCELED flag is 1 is handled once, because the flag is reset to 0
	 * whether or not the product is active. Active products get stored state 0 and status 3 and
	 * report "2". The alert lists their names, separated by commas.
	 */
	public void processCanceledPurchases(){
		int discover = 0;
		int i;
		String hasCanceledAlart = "";
		for(i=0; i < itemCount; i++)
		{
			// Assumes every productIds[i] has an entry in purchaseData. Unlike updateCancelState,
			// a missing entry is not skipped.
			Number vt = saveData.getNumber("CANCELED"+((PurchaseData)purchaseData.get(productIds[i])).productId);
			
			if(vt != null && vt.intValue() == 1)
			{
				if(((PurchaseData)purchaseData.get(productIds[i])).active){
					saveData.putInt("b3tmp"+productIds[i], 0);
					saveData.putInt("tmp"+productIds[i], 0);
					saveData.putInt("tmp"+productIds[i]+"tmp", 3);
					onPurchaseResult(productIds[i], "2");
					if(hasCanceledAlart.equals("") == false)hasCanceledAlart += ",";
					if(japanese){
						hasCanceledAlart += ((PurchaseData)purchaseData.get(productIds[i])).messages[0];
						discover = 1;
					}else if(korean){
						hasCanceledAlart += ((PurchaseData)purchaseData.get(productIds[i])).messages[1];
						discover = 1;
					}else{
						hasCanceledAlart += ((PurchaseData)purchaseData.get(productIds[i])).messages[2];
						discover = 1;
					}
				}
				saveData.putInt("CANCELED"+((PurchaseData)purchaseData.get(productIds[i])).productId, 0);
			}
		}
		if(discover != 0){
			if(japanese){
				saveData.showMessage("infomation", hasCanceledAlart + "の購入がキャンセルされました\n"
						+"詳細はGoogleにお問い合わせください");
			}else if(korean){
				saveData.showMessage("infomation", hasCanceledAlart + " Purchase has been canceled");
			}else{
				saveData.showMessage("infomation", hasCanceledAlart + " Purchase has been canceled");
			}
			// Recomputes purchased[] from the stored values. A cancelled product now stores 0, so
			// it stays purchased only if its savedStates[i] is also 0.
			for(i=0; i < itemCount; i++){
				purchased[i] = false;
				Number vt = saveData.getNumber("tmp"+productIds[i]);
				if(vt != null){
					if(savedStates[i] == vt.intValue())
						purchased[i] = true;
				}
			}
			game.scene.refreshPurchases();
		}
		// Cleared even when nothing was found, so the pending check made by updateCancelState is
		// consumed.
		hasCanceled = false;
	}

	@Override
	public void onClick(View paramView) {
	}

	/**
	 * If billing is not ready, the user is told and billing is restarted. The purchase itself is
	 * not retried.
	 */
	public void requestPurchase(String productId) {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.requestPurchase(productId);
			}			
		}
		else if (billingInitialized == true) {
			billingService.requestPurchase(productId, "inapp", developerPayload);
		}
		else {
			if(japanese){
				saveData.showMessage("Google Play に接続できませんでした", "しばらくしてもう一度お試しください");
			}else{
				saveData.showMessage("Cannot conect to Google Play", "Please try again later");
			}
			startBilling();
		}
	}
	
	public void onPurchaseResult(String productId, String result)
	{
		
	}
	
	/**
	 * Marks every product whose productId matches, so duplicate ids are all marked. It writes
	 * savedStates[i] and status 2, which initialize later reads as purchased. When silent is true,
	 * the scene callback and the message are skipped.
	 */
	public void completePurchase(final String productId, boolean silent) {
		int i;
		for(i=0; i < itemCount; i++){
			if(productId.equals(((PurchaseData)purchaseData.get(productIds[i])).productId)){			
				purchased[i] = true;
				saveData.putInt("b3tmp"+productIds[i] ,savedStates[i]);
				saveData.putInt("tmp"+productIds[i] ,savedStates[i]);
				saveData.putInt("tmp"+productIds[i]+"tmp", 2);
				onPurchaseResult(productIds[i], "");
				if(silent == false)
                {
					game.scene.onPurchased(productIds[i], i);
					if(japanese){
						saveData.showMessage("ありがとうございます!",((PurchaseData)purchaseData.get(productIds[i])).messages[0] + "\n"+"の購入手続きが完了しました");
					}else if(korean){
						saveData.showMessage("감사합니다!",((PurchaseData)purchaseData.get(productIds[i])).messages[1] + "\n"+"의 구입 절차가 완료되었습니다");
					}else{
						saveData.showMessage("Thank you!",((PurchaseData)purchaseData.get(productIds[i])).messages[2] + "\n"+" Purchase has been completed");
					}

                }
			}
		}
	}

	public void restoreTransactions() {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.restoreTransactions();
			}			
		}
		else if (billingInitialized == true) {
			billingService.restoreTransactions();
		}
		else {
			if(japanese){
				saveData.showMessage("Google Play に接続できませんでした", "しばらくしてもう一度お試しください");
			}else{
				saveData.showMessage("Cannot conect to Google Play", "Please try again later");
			}
			startBilling();
		}
	}

	/**
	 * Parses alternating key and value tokens split by "~". For example, "a~3~b~5" sets
	 * a.savedState=3 and b.savedState=5. A key with no entry leaves the ref null, so the next
	 * value token is tried as a key. A value that is not an integer throws NumberFormatException.
	 */
	public void loadSavedData(String paramString){
		if(AdConfig.debug)System.out.println(" " + paramString);
		PurchaseData purchaseDataRef = null;
		TextTokenizer strtok = new TextTokenizer(paramString);
		String temps;
		while((temps = strtok.nextToken("~")) != null){
			if(purchaseDataRef == null)purchaseDataRef = (PurchaseData) purchaseData.get(temps);
			else {
				purchaseDataRef.savedState = Integer.parseInt(temps);
				purchaseDataRef = null;
			}
		}
	}

	/**
	 * Requires itemCount, productIds and savedStates to be set first. A product counts as
	 * purchased only when its stored value equals savedStates[i] and its status is 1 or 2.
	 */
	public void initialize(){
		System.out.println("ストア初期化");
		int i, res;
		boolean checkResult = false;
		purchased = new boolean[itemCount];
		Number vt;
		Node2 ret;

		for (i=0; i<itemCount; i++) {
			purchased[i] = false;
			ret = saveData.findNode("tmp"+productIds[i]);
			if ((ret != null)) {
				vt = saveData.readNumber(ret);
				if ((vt != null) && (savedStates[i] == vt.intValue()) )
				{
					purchased[i] = true;
					// Each found node is released before ret is reused for the status node.
					saveData.release(ret);
					
					res = -1;

					ret = saveData.findNode("tmp"+productIds[i]+"tmp");
					if ((ret != null)){
						vt = saveData.readNumber(ret);
						if (vt != null) res = vt.intValue();
					}
					// only 1 and 2 are valid states here; anything else means the save data is broken
					switch(res)
					{
					case 1:
						break;
					case 2:
						onPurchaseResult(productIds[i], "1");
						break;
					default:
						System.out.println("SAVE DATA[isProductPurchase] is broken res==-1 "+i+" "+productIds[i]);
						onPurchaseResult(productIds[i], "-1");
						// checkResult is not reset per product. Once set, it also clears purchased
						// for every later product in the loop.
						checkResult = true;
					}
				}
				else if(vt != null && vt.intValue() == 0){
					saveData.release(ret);
					ret = saveData.findNode("tmp"+productIds[i]+"tmp");
					if ((ret != null)){
						vt = saveData.readNumber(ret);
						if (vt != null) res =vt.intValue();
						else res = -1;
						
						if(res == 3)onPurchaseResult(productIds[i], "2");
					}
				}
				if(checkResult != false)purchased[i] = false;
				saveData.release(ret);
			}
			else{
				// Seeds the missing key with 0 so later reads find a node.
				saveData.putInt("tmp"+productIds[i],0);
			}
		}
		startBilling();
	}
	
	/**
	 * A responseCode of "-1" disables billing entirely. Server mode needs sdkVersion >= 8 and a
	 * non-empty responseCode.
	 */
	public void startBilling() {
		if ((responseCode != null) && (responseCode.equals("-1"))) return;
		
		if ((game.sdkVersion >= 8) && (responseCode != null) && (responseCode.length() > 0)) {
			serverMode = true;
		}
		else {
			serverMode = false;
		}
		
		// Set-up runs on the UI thread so the Handler created in StartBillingTask is bound to the
		// main looper.
		game.activity.runOnUiThread(new StartBillingTask(this, this));
	}
	
	public void updateCancelState() {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.start();
			}
		}
		else if ((billingInitialized == true) && (observer != null)) {			
			ResponseHandler.setObserver(observer);
		}		
		
		int i;
		Number vt;
		for(i=0; i < itemCount; i++)
		{
			// Products without data are skipped here.
			if(purchaseData.get(productIds[i]) == null)continue;
			vt = saveData.getNumber("CANCELED"+((PurchaseData)purchaseData.get(productIds[i])).productId);
			if(vt != null && vt.intValue() == 1)
			{
				hasCanceled = true;
			}
		}
	}
	
	public void stopObserving() {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.stop();
			}
		}
		else if (billingInitialized == true) {
			ResponseHandler.clearObserver();
		}
	}
	
	public void dispose() {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.dispose();
			}
			serverPurchase = null;
		}
		else if (billingInitialized == true) {
			// Unbind from the In-app Billing service when we're done with it.
			if (billingService != null) {
				billingService.unbind();
				billingService = null;
			}
			
			if(observer != null) {
				observer = null;
			}			
		}
	}
	
	public void queryPurchases() {
        DebugLog.log("getPurchase_inServerData", serverMode, serverPurchase);
		// Cleared first, so only a price-fetch failure reported after this point triggers the
		// refetch in FetchPurchasesTask.
		retryRequested = false;
		
		if (serverMode && (serverPurchase != null)) {
			new Thread(new FetchPurchasesTask(this)).start();
		}
		else {
            // While paused, no request is made and each savedState falls back to the product's
            // index.
            if (game.isPaused) {
                for (int i = 0; i < itemCount; i ++) {
                    ((PurchaseData) purchaseData.get(productIds[i])).savedState = ((PurchaseData) purchaseData.get(productIds[i])).index;
                }
            }
            else {
            	fetchPrices();
			}		
		}
	}
	
	public void fetchPrices() {
		// The request is built on the UI thread. Its result arrives in FetchPricesTask.PricesCallback.
		game.activity.runOnUiThread(new FetchPricesTask(this));
	}

	static class StartBillingTask implements Runnable {
		final Purchase purchase;
		private final Purchase self;

		StartBillingTask(Purchase purchase, Purchase self) {
			this.purchase = purchase;
			this.self = self;
		}

		@Override
		public void run() {
			// Runs on the UI thread. In billing mode, billingInitialized becomes true only after the
			// observer is registered. updateCancelState runs in both modes.
			if (purchase.serverMode) {
				purchase.serverPurchase = new ServerPurchase(self, purchase.responseCode, purchase.game);
			}
			else {
				purchase.handler = new Handler();
				if (purchase.handler == null) return;
			
				purchase.observer = new DungeonsPurchaseObserver(purchase, purchase.handler);
				if (purchase.observer == null) return;
			
				purchase.billingService = new BillingService(purchase.game);
				if (purchase.billingService == null) return;
				if (purchase.game.activity == null) return;
			
				purchase.billingService.setContext(purchase.game.activity);
				ResponseHandler.setObserver(purchase.observer);
				purchase.billingInitialized = true;	
			}
		
			purchase.updateCancelState();				
		}
	}

	static class FetchPurchasesTask implements Runnable {
		final Purchase self;

		FetchPurchasesTask(Purchase self) {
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

	static class FetchPricesTask implements Runnable {
		final Purchase self;

		FetchPricesTask(Purchase self) {
			this.self = self;
		}
	
		@Override
		public void run() {
			PricesCallback callback = new PricesCallback(this);
		
			PostRequest request = new PostRequest(self.game.activity, "https://prices.example/php/androidPurchasePrice.php", callback, false);
			request.addParam("appName", self.game.config.appName);
			request.execute();
		}		

		static class PricesCallback extends ResponseCallback {		
			final FetchPricesTask parent;

			PricesCallback(FetchPricesTask parent) {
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
	}

	/**
	 * Receives billing callbacks on the handler's thread, posted through PurchaseObserver.
	 */
	static class DungeonsPurchaseObserver extends PurchaseObserver {
		final Purchase self;

		public DungeonsPurchaseObserver(Purchase purchase, Handler handler) {
			super(purchase.game.activity, handler);
			self = purchase;
		}

		@Override
		public void onBillingChecked(boolean supported, String type) {
			// A null type is treated as "inapp".
			if (type == null || type.equals("inapp")) {
				if (supported) {
					self.restoreIfNeeded();
				}
			}
			else if (type.equals("subs")) {

			}
		}

		/**
		 * The arguments arrive in PurchaseObserver's order: quantity, purchaseTime and
		 * developerPayload.
		 */
		@Override
		public void onPurchaseStateChanged(Consts.PurchaseState purchaseState,
				String productId, int quantity, long purchaseTime,
				String developerPayload) {
			// PURCHASED completes the purchase without silent, so the scene is notified and a message
			// is shown.
			if (purchaseState ==  Consts.PurchaseState.PURCHASED)
			{
				self.completePurchase(productId, false);
			}
			else if (purchaseState ==  Consts.PurchaseState.CANCELED || purchaseState ==  Consts.PurchaseState.REFUNDED)
			{
				int i;
				for(i=0; i < self.itemCount; i++)
				{
					if(productId.equals(((PurchaseData)self.purchaseData.get(self.productIds[i])).productId))
					{
						self.saveData.putInt("CANCELED"+productId, 1);
					}
				}
				self.processCanceledPurchases();
			}
		}

		@Override
		public void onRequestPurchase(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
		}
	
		@Override
		public void onRestoreTransactions(BillingService.RestoreTransactions request,
											Consts.ResponseCode responseCode) {
			// The progress indicator is hidden before the result message, on success and on failure
			// alike.
			self.saveData.hideProgress();
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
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

	/**
	 * messages and the rows of messageTable are indexed 0 for the Japanese text, 1 for the Korean text
	 * and 2 for all others, matching the japanese/korean checks in Purchase. The constructor takes the
	 * English arguments first but stores them at index 2.
	 */
	public static class PurchaseData {	
		/**
		 * Stays -1 until loadSavedData or queryPurchases assigns it.
		 */
		public int savedState = -1;
		public int index;
		public String productId;
		public String label = "";
		public int count = 0;
	
		public String[] messages = new String[3];
		public String[][] messageTable = new String[3][3];
		public boolean active = true;
	
		public PurchaseData(String productId, int index, 
									String msgen,	String msgenk1,	String msgenk2, 	String msgenk3,
									String msgjp,	String msjpk1,	String msjpk2, 	String msjpk3,
									String msgko,	String mskok1,	String mskok2, 	String mskok3) {
			this.productId = productId;
			messages[0] = msgjp;
			messageTable[0][0] = msjpk1;
			messageTable[0][1] = msjpk2;
			messageTable[0][2] = msjpk3;
			messages[1] = msgko;
			messageTable[1][0] = mskok1;
			messageTable[1][1] = mskok2;
			messageTable[1][2] = mskok3;
			messages[2] = msgen;
			messageTable[2][0] = msgenk1;
			messageTable[2][1] = msgenk2;
			messageTable[2][2] = msgenk3;
		
			this.index = index;
		}
	}
}
