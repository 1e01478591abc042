/*
 * Gives the game a numeric user ID that it shares with sibling apps whose package names start with
 * a fixed prefix. initUserData reads the ID from the UUID store when one exists. Otherwise it
 * reads the sibling apps' "<package>.id" preferences directly, then asks the siblings one at a
 * time through ordered broadcasts, and as a last resort uses a random UUID. saveUUID is where each
 * first-boot path ends: it keeps the raw ID in this app's own preferences, writes the numeric form
 * to the UUID store and marks the controller ready. onReceive answers other apps' broadcasts with
 * this app's raw ID.
 */
package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

public class DataBroadcastReceiver extends
        BroadcastReceiver {

    /**
     * Set by initUserData and read by searchOtherAppUUID, so initUserData must run before any
     * broadcast reply is handled.
     */
    static GameController appState;
    /**
     * Sibling packages still to be asked by broadcast; each searchOtherAppUUID call with "-1"
     * removes the head. It is filled only on the first-boot path where no sibling ID was found,
     * and is null until then.
     */
    static ArrayList otherAppPackages;

    public static void initUserData(GameController gamecontroller) {
        appState = gamecontroller;
        if (AdConfig.isDebug) {
            Toast.makeText(appState.activity, "DEBUG USER", Toast.LENGTH_LONG)
                    .show();
        }
        Prefs appPrefs = appState.prefs;
        String s = appPrefs.loadString("userName");
        if (s != null) {
            appState.userName = s;
        }
        appState.userId = "";
        Node2 data = appPrefs.openReader("UUID");
        Number testFlag;
        // The stored ID is a sequence of numbers, one per non-hyphen character of the raw ID;
        // joining them in order rebuilds the userId string that saveUUID built.
        if (data != null) {
            do {
                Number num = appPrefs.readNumber(data);
                if (num == null) {
                    break;
                }
                GameController gamecontrollerf = appState;
                gamecontrollerf.userId =
                        (new StringBuilder(
                                String.valueOf(gamecontrollerf.userId)))
                                .append(num.intValue()).toString();
            } while (true);
            appState.isDeviceReported = data.flag;
            appPrefs.closeReader(data);
            testFlag = appPrefs.loadNumber("testdaze");
            if (testFlag != null && testFlag.intValue() == 1) {
                appState.isTestUser = true;
            }
            // On this path isReady is set at once; on first boot saveUUID sets it, possibly only
            // after broadcast round trips.
            appState.isReady = true;
        } else {
            appPrefs.saveInt("testdaze", 0);
            String newUUID = findSiblingUUID(appState);
            if (newUUID == null) {
                otherAppPackages = appState.prefs.findPackages(
                        "akunososhiki.app", false);
                // Removes this app's own package, first match only, so the broadcast search never
                // asks itself.
                for (int j = 0; j < otherAppPackages.size(); j++) {
                    DebugLog.log("installAppName", otherAppPackages.get(j),
                            appState.packageName);
                    if (!((String) otherAppPackages.get(j))
                            .equals(appState.packageName)) {
                        continue;
                    }
                    otherAppPackages.remove(j);
                    break;
                }
                searchOtherAppUUID(appState.activity, "-1");
            } else {
                saveUUID(appState, newUUID);
            }
            // The firstBoot event is sent at once on both first-boot paths, without waiting for
            // the ID search to finish.
            GameController.sendEventWithLabel(appState.activity, appState.config.trackingId,"system","firstBoot","android");
        }
    }

    private static void saveUUID(GameController gamecontroller, String s) {
        String s1;
        if (s == null) {
            s1 = UUID.randomUUID().toString();
        } else {
            s1 = s;
        }
        SharedPreferences.Editor editor = gamecontroller.activity
                .getSharedPreferences(
                        (new StringBuilder(String.valueOf(
                                gamecontroller.packageName))).append(".id")
                                .toString(), Context.MODE_PRIVATE).edit();
        editor.putString("id", s1);
        editor.commit();
        DebugLog.log("setUUID_inSharedPreferences", (new StringBuilder(
                String.valueOf(gamecontroller.packageName))).append(".id")
                .toString());
        // In debug builds the real ID has already been put into SharedPreferences, but the UUID
        // store and userId get "999999".
        if (AdConfig.isDebug) {
            s1 = "999999";
        }
        StoreHandle uuid = gamecontroller.prefs
                .openWriter("UUID");
        String result = "";
        int i;
        char ac[];
        String s2 = "";
        // Hyphens are skipped. Characters below 'A' are parsed as a digit; any other character
        // becomes c - 'A' + 10, so 'A' gives 10 and lowercase 'a', 32 above 'A', gives 42. For
        // example, "3f-a" writes 3, 47 and 42, and userId becomes "34742". A character below 'A'
        // that is neither a digit nor '-' makes Integer.valueOf throw NumberFormatException.
        for (i = 0; i < s1.length(); i++) {
            s2 = s1.substring(i, i + 1);
            if (!s2.equals("-")) {
                ac = s2.toCharArray();
                char c1 = ac[0];
                int value = c1 - 'A';
                if (value < 0) {
                    value = Integer.valueOf(s2);
                } else {
                    value = value + 10;
                }
                gamecontroller.prefs.writeInt(value, uuid);
                result = (new StringBuilder(String.valueOf(result)))
                        .append(value).toString();
            }
        }

        gamecontroller.prefs.closeWriter(uuid);
        gamecontroller.userId = result;
        gamecontroller.isReady = true;
        gamecontroller.reportDeviceInfo();
        System.out.println((new StringBuilder("UUIDMAKE  "))
                .append(s).append(" , ").append(gamecontroller.userId)
                .toString());
    }

    /**
     * Skips this app and reads "id" from each sibling's "<package>.id" preferences through its
     * package context, stopping at the first non-null value. A package that cannot be opened is
     * logged and skipped. Returns null when no sibling yields an ID.
     */
    private static String findSiblingUUID(GameController gamecontroller) {
        ArrayList arraylist;
        int j;
        String s = null;
        arraylist = gamecontroller.prefs.findPackages(
                "akunososhiki.app", false);
        for (j = 0; j < arraylist.size(); j++) {
            String installAppName = (String) arraylist.get(j);
            if (installAppName.equals(gamecontroller.packageName)) {
                continue;
            }
            try {
                SharedPreferences prefs = gamecontroller.activity
                        .createPackageContext(installAppName, Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences(
                                (new StringBuilder(String.valueOf(installAppName)))
                                        .append(".id").toString(), Context.MODE_WORLD_READABLE);
                s = prefs.getString("id", null);
                System.out.println((new StringBuilder(
                        "\u65E7 makeUserID  ")).append(installAppName)
                        .append(" , ").append(s).toString());
                DebugLog.log("\u65E7 makeUserID ",
                        (new StringBuilder(
                                String.valueOf(installAppName))).append(".id")
                                .toString(), s);
                if (s != null) {
                    break;
                }
            } catch (PackageManager.NameNotFoundException
                    e) {
                DebugLog.log("\u65E7 NameNotFoundException", e.toString());
            }
        }
        return s;
    }

    /**
     * "-1" means no ID yet: it sends an ordered broadcast to the next sibling's receiver, with
     * DataIdReceiver as the result receiver, and uses a random UUID once the list is empty. Any
     * other value is taken as a found ID and saved.
     */
    static void searchOtherAppUUID(Context context, String s) {
        System.out.println((new StringBuilder("serchOtherAppUUID  "))
                .append(s).append(" , ").append(appState.userId).toString());
        if (s.equals("-1")) {
            if (otherAppPackages.size() > 0) {
                String pkgName = (String) otherAppPackages.get(0);
                otherAppPackages.remove(0);
                DebugLog.log("getOtherAppUUID", pkgName);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkgName,
                        "jp.obdeTia.DataBroadcastReceiver"));
                intent.putExtra("ID", "-1");
                context.sendOrderedBroadcast(intent, null, new DataIdReceiver(),
                        null, 0, null, null);
            } else {
                saveUUID(appState, null);
            }
        } else {
            saveUUID(appState, s);
        }
    }

    /**
     * Returns this app's stored raw ID as the result extra "ID", or "-1" when there is none; that
     * is the value searchOtherAppUUID treats as having no ID.
     */
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = new Bundle();
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                (new StringBuilder(String.valueOf(context.getPackageName())))
                        .append(".id").toString(), Context.MODE_PRIVATE);
        bundle.putString("ID", sharedpreferences.getString("id", "-1"));
        setResultExtras(bundle);
    }
}
