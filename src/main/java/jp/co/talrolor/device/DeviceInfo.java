/*
 * Static helpers that read device state: default locale country and language, the active network,
 * the carrier name from the telephony service, and the advertising id. getAdvertisingIds keeps a
 * random UUID in private shared preferences as a fallback and overwrites it with the real
 * advertising id whenever the lookup succeeds. ratio is a plain division helper that guards
 * against a zero denominator.
 */
package jp.co.talrolor.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	public static float ratio(int numerator, int denominator) {
		// Returns 0 instead of dividing by zero; for example ratio(3, 4) is 0.75 and ratio(3, 0)
		// is 0.0.
		return denominator == 0 ? 0.0f : ((float) numerator) / ((float) denominator);
	}
	
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		// ConnectivityManager returns null here when no network is active, so callers must handle
		// null.
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}
	
    public static String getCarrierName(Context context) {
        return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }
	
    // Returns { advertising id, limit-ad-tracking flag }; falls back to a stored random id.
    public static String[] getAdvertisingIds(Context context) {
        // This preference file and key keep the fallback id across calls.
        SharedPreferences prefs = context.getSharedPreferences("amoadsdk_temporary_ad_info", Context.MODE_PRIVATE);
        String tmpId = prefs.getString("temporary_ad_id", "");
        if (tmpId == "") {
            // A new UUID is created and committed only when nothing was stored; commit writes
            // synchronously before returning.
            tmpId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("temporary_ad_id", tmpId);
            editor.commit();
        }
        // Until the lookup below succeeds, the flag reads "true".
        String adTracking = String.valueOf(true);
        String[] array = { tmpId, adTracking };

        try {
            // This lookup can throw, for example when Google Play services is unavailable or when
            // called on the main thread; any exception leaves the array holding the stored id and
            // "true".
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String adId = info.getId();
            adTracking = String.valueOf(info.isLimitAdTrackingEnabled());
            array[0] = adId;
            array[1] = adTracking;

            // On success the advertising id replaces the stored value, so a later failed lookup
            // returns the last id seen.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("temporary_ad_id", adId);
            editor.commit();
        } catch (Exception e) { }
        return array;
    }
}
