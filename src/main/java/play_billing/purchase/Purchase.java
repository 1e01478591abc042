/*
 * Manages in-app purchases over one of two backends, a ServerPurchase or a BillingService with its
 * observer, chosen in startBilling. initialize rebuilds the purchased flags from saved "tmp" keys
 * before billing starts. completePurchase and processCanceledPurchases write those keys and notify
 * the scene manager. Prices come from a POST request parsed by loadSavedData, with retryRequested
 * marking a failed request.
 */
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
import jp.obdeTia.parse.TextTokenizer;

import play_billing3.ServerPurchase;

public class Purchase implements View.OnClickListener {
	GameController game;
	public BillingService billingService;
	public boolean billingInitialized = false;
	public Purchase$DungeonsPurchaseObserver observer = null;
	
	private String developerPayload = null;
	public boolean retryRequested;
	public boolean hasCanceled = false;
	boolean checked = false;
	
	public ServerPurchase serverPurchase = null;
	boolean serverMode = false;
	
	int counter = 0;
	
	/**
	 * productIds and savedStates must hold at least itemCount entries before initialize runs;
	 * purchased is a parallel array indexed the same way.
	 */
	public int itemCount = 0;
    public int pendingCount = 0;
    public String[] productIds = null;
    public int[] savedStates = null;
    public boolean[] purchased;
    public boolean[] flags = null;
    public HashMap purchaseData = new HashMap();
    
	/**
	 * A null or empty value selects BillingService, and "-1" stops startBilling from doing
	 * anything. Any other value selects server mode on SDK 8 or later.
	 */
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

	final void restoreIfNeeded() {
		if (!serverMode && !game.activity.getPreferences(
                Context.MODE_PRIVATE).getBoolean("db_initialized", false)) {
			billingService.restoreTransactions();
        }
	}
	/**
	 * Consumes the CANCELED flags written by the observer and clears each flag even when its
	 * product is inactive. An active product has its tmp keys zeroed and its marker set to 3, and
	 * its name is appended to a comma-joined list. For example, names Sword and Shield give
	 * "Sword,Shield Purchase has been canceled".
	 */
	public void processCanceledPurchases(){
		int discover = 0;
		int i;
		String hasCanceledAlart = "";
		for(i=0; i < itemCount; i++)
		{
			Number vt = saveData.getNumber("CANCELED"+((Purchase$PurchaseData)purchaseData.get(productIds[i])).productId);
			
			if(vt != null && vt.intValue() == 1)
			{
				if(((Purchase$PurchaseData)purchaseData.get(productIds[i])).active){
					saveData.putInt("b3tmp"+productIds[i], 0);
					saveData.putInt("tmp"+productIds[i], 0);
					saveData.putInt("tmp"+productIds[i]+"tmp", 3);
					onPurchaseResult(productIds[i], "2");
					if(hasCanceledAlart.equals("") == false)hasCanceledAlart += ",";
					if(japanese){
						hasCanceledAlart += ((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[0];
						discover = 1;
					}else if(korean){
						hasCanceledAlart += ((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[1];
						discover = 1;
					}else{
						hasCanceledAlart += ((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[2];
						discover = 1;
					}
				}
				saveData.putInt("CANCELED"+((Purchase$PurchaseData)purchaseData.get(productIds[i])).productId, 0);
			}
		}
		// Only when an active product was reverted: show the list, recompute purchased by
		// comparing saved tmp values with savedStates, and refresh the scene.
		if(discover != 0){
			if(japanese){
				saveData.showMessage("infomation", hasCanceledAlart + "の購入がキャンセルされました\n"
						+"詳細はGoogleにお問い合わせください");
			}else if(korean){
				saveData.showMessage("infomation", hasCanceledAlart + " Purchase has been canceled");
			}else{
				saveData.showMessage("infomation", hasCanceledAlart + " Purchase has been canceled");
			}
			for(i=0; i < itemCount; i++){
				purchased[i] = false;
				Number vt = saveData.getNumber("tmp"+productIds[i]);
				if(vt != null){
					if(savedStates[i] == vt.intValue())
						purchased[i] = true;
				}
			}
			game.sceneManager.refreshPurchases();
		}
		hasCanceled = false;
	}

	@Override
	public void onClick(View paramView) {
	}

	/**
	 * If neither backend is ready, the user is asked to retry and billing is restarted; this
	 * request is not kept.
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
	
	/**
	 * Empty hook. It receives "" for a new purchase, "1" for a stored purchase at startup, "2" for
	 * a cancellation and "-1" for broken save data.
	 */
	public void onPurchaseResult(String productId, String result)
	{
		
	}
	
	/**
	 * Matches on PurchaseData.productId. It stores savedStates[i] under tmp and b3tmp with marker
	 * 2, which initialize later accepts as a completed purchase. When silent is true, the scene
	 * update and the message are skipped.
	 */
	public void completePurchase(final String productId, boolean silent) {
		int i;
		for(i=0; i < itemCount; i++){
			if(productId.equals(((Purchase$PurchaseData)purchaseData.get(productIds[i])).productId)){			
				purchased[i] = true;
				saveData.putInt("b3tmp"+productIds[i] ,savedStates[i]);
				saveData.putInt("tmp"+productIds[i] ,savedStates[i]);
				saveData.putInt("tmp"+productIds[i]+"tmp", 2);
				onPurchaseResult(productIds[i], "");
				if(silent == false)
                {
					game.sceneManager.onPurchased(productIds[i], i);
					if(japanese){
						saveData.showMessage("ありがとうございます!",((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[0] + "\n"+"の購入手続きが完了しました");
					}else if(korean){
						saveData.showMessage("감사합니다!",((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[1] + "\n"+"의 구입 절차가 완료되었습니다");
					}else{
						saveData.showMessage("Thank you!",((Purchase$PurchaseData)purchaseData.get(productIds[i])).messages[2] + "\n"+" Purchase has been completed");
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
	 * Tokens split on "~" are read in pairs: an id, then its savedState. For example, "p1~5~p2~7"
	 * sets p1 to 5 and p2 to 7. An unknown id leaves purchaseDataRef null, so the next token is
	 * looked up as an id instead.
	 */
	public void loadSavedData(String paramString){
		if(AdConfig.debug)System.out.println(" " + paramString);
		Purchase$PurchaseData purchaseDataRef = null;
		TextTokenizer strtok = new TextTokenizer(paramString);
		String temps;
		while((temps = strtok.nextToken("~")) != null){
			if(purchaseDataRef == null)purchaseDataRef = (Purchase$PurchaseData) purchaseData.get(temps);
			else {
				purchaseDataRef.savedState = Integer.parseInt(temps);
				purchaseDataRef = null;
			}
		}
	}

	public void initialize(){
		System.out.println("ストア初期化");
		int i, res;
		boolean checkResult = false;
		purchased = new boolean[itemCount];
		Number vt;
		Node2 ret;

		// A product counts as purchased only if its tmp value equals savedStates[i]. Its marker
		// then decides the result: 1 stays silent, 2 reports "1", and any other or missing value
		// reports "-1" and sets checkResult.
		for (i=0; i<itemCount; i++) {
			purchased[i] = false;
			ret = saveData.findNode("tmp"+productIds[i]);
			if ((ret != null)) {
				vt = saveData.readNumber(ret);
				if ((vt != null) && (savedStates[i] == vt.intValue()) )
				{
					purchased[i] = true;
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
				// checkResult stays set for the rest of the loop, so every later product that has
				// a tmp key is also left unpurchased.
				if(checkResult != false)purchased[i] = false;
				saveData.release(ret);
			}
			else{
				saveData.putInt("tmp"+productIds[i],0);
			}
		}
		startBilling();
	}
	
	/**
	 * For example, "abc" on SDK 8 selects server mode, null selects BillingService, and "-1"
	 * returns before any setup, leaving billingInitialized false.
	 */
	public void startBilling() {
		if ((responseCode != null) && (responseCode.equals("-1"))) return;
		
		if ((game.sdkVersion >= 8) && (responseCode != null) && (responseCode.length() > 0)) {
			serverMode = true;
		}
		else {
			serverMode = false;
		}
		
		// The backend is built later in Purchase$1, which reads the serverMode decided here.
		game.activity.runOnUiThread(new Purchase$1(this, this));
	}
	
	public void updateCancelState() {
		if (serverMode) {
			if (serverPurchase != null) {
				serverPurchase.start();
			}
		}
		else if ((billingInitialized == true) && (observer != null)) {			
			// Re-registering lets events flow again after stopObserving cleared the observer.
			ResponseHandler.setObserver(observer);
		}		
		
		int i;
		Number vt;
		// Sets hasCanceled if any product has a pending CANCELED flag; ids without PurchaseData
		// are skipped.
		for(i=0; i < itemCount; i++)
		{
			if(purchaseData.get(productIds[i]) == null)continue;
			vt = saveData.getNumber("CANCELED"+((Purchase$PurchaseData)purchaseData.get(productIds[i])).productId);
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
	
	/**
	 * Nulls the active backend, so a later startBilling has Purchase$1 build new ones.
	 */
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
	
	/**
	 * While the game is paused and not in server mode, each savedState is set to its index and no
	 * request is sent.
	 */
	public void queryPurchases() {
        DebugLog.log("getPurchase_inServerData", serverMode, serverPurchase);
		retryRequested = false;
		
		if (serverMode && (serverPurchase != null)) {
			new Thread(new Purchase$2(this)).start();
		}
		else {
            if (game.isPaused) {
                for (int i = 0; i < itemCount; i ++) {
                    ((Purchase$PurchaseData) purchaseData.get(productIds[i])).savedState = ((Purchase$PurchaseData) purchaseData.get(productIds[i])).index;
                }
            }
            else {
            	fetchPrices();
			}		
		}
	}
	
	public void fetchPrices() {
		game.activity.runOnUiThread(new Purchase$3(this));
	}

}
