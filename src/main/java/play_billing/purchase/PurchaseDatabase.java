package play_billing.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local purchase history: every order the store reports, and per product the quantity owned.
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * Tables are created only on the first open, so a schema change needs a higher version.
	 */
	private static final int DATABASE_VERSION = 1;

	private final DatabaseHelper helper;
	private final SQLiteDatabase db;

	public PurchaseDatabase(Context context) {
		helper = new DatabaseHelper(context);
		// One store event at a time creates the tables: each event opens its own database.
		synchronized (PurchaseDatabase.class) {
			db = helper.getWritableDatabase();
		}
	}

	public void close() {
		helper.close();
	}

	/**
	 * Records the order's new state and returns how many of the product are owned now: the
	 * orders of that product whose latest state is PURCHASED.
	 */
	public synchronized int updatePurchase(String orderId, String productId,
			Consts$PurchaseState state, long purchaseTime, String developerPayload) {
		// The instance lock keeps the write and the recount together. Other PurchaseDatabase
		// objects hold their own lock.
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		values.put("state", state.name());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		// replace is keyed on the order id, so a later state for the same order overwrites the
		// earlier one and each order is counted once.
		db.replace("history", null, values);

		// Example: orders A PURCHASED, B REFUNDED and C PURCHASED for one product give 2.
		int quantity = 0;
		Cursor cursor = db.query("history", new String[] { "state" }, "productId=?",
				new String[] { productId }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				if (Consts$PurchaseState.PURCHASED.name().equals(cursor.getString(0))) {
					quantity++;
				}
			}
		} finally {
			cursor.close();
		}

		values = new ContentValues();
		values.put("_id", productId);
		values.put("quantity", quantity);
		// The owned count is rewritten from the recount rather than incremented, so replaying an
		// event leaves it unchanged.
		db.replace("purchased", null, values);
		return quantity;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state TEXT, "
					+ "purchaseTime INTEGER, developerPayload TEXT)");
			db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
