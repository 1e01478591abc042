/*
 * Per-product record stored in Purchase.purchaseData under its product id. savedState is the value
 * a stored purchase must match, and messages holds the display name for each language.
 */
package play_billing.purchase;

public class Purchase$PurchaseData {	
	public int savedState = -1;
	public int index;
	public String productId;
	public String label = "";
	public int count = 0;
	
	public String[] messages = new String[3];
	public String[][] messageTable = new String[3][3];
	public boolean active = true;
	
	public Purchase$PurchaseData(String productId, int index, 
								String msgen,	String msgenk1,	String msgenk2, 	String msgenk3,
								String msgjp,	String msjpk1,	String msjpk2, 	String msjpk3,
								String msgko,	String mskok1,	String mskok2, 	String mskok3) {
		this.productId = productId;
		// Arguments arrive English first, but rows are stored as 0 Japanese, 1 Korean and 2
		// English, which is how Purchase indexes messages.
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
