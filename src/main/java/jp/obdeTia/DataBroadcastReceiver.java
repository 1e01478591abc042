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

    static GameController appState;
    static ArrayList otherAppPackages;

    public static void initUserData(GameController game) {
        appState = game;
        if (AdConfig.isDebug) {
            Toast.makeText(appState.activity, "DEBUG USER", Toast.LENGTH_LONG)
                    .show();
        }
        Prefs appPrefs = appState.prefs;
        String userName = appPrefs.loadString("userName");
        if (userName != null) {
            appState.userName = userName;
        }
        appState.userId = "";
        Node2 data = appPrefs.openReader("UUID");
        Number testFlag;
        if (data != null) {
            do {
                Number num = appPrefs.readNumber(data);
                if (num == null) {
                    break;
                }
                appState.userId = appState.userId + num.intValue();
            } while (true);
            appState.isDeviceReported = data.flag;
            appPrefs.closeReader(data);
            testFlag = appPrefs.loadNumber("testdaze");
            if (testFlag != null && testFlag.intValue() == 1) {
                appState.isTestUser = true;
            }
            appState.isReady = true;
        } else {
            appPrefs.saveInt("testdaze", 0);
            String newUUID = findSiblingUUID(appState);
            if (newUUID == null) {
                otherAppPackages = appState.prefs.findPackages(
                        "akunososhiki.app", false);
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
            GameController.sendEventWithLabel(appState.activity, appState.config.trackingId,"system","firstBoot","android");
        }
    }

    private static void saveUUID(GameController game, String foundId) {
        String id;
        if (foundId == null) {
            id = UUID.randomUUID().toString();
        } else {
            id = foundId;
        }
        SharedPreferences.Editor editor = game.activity
                .getSharedPreferences(
                        game.packageName + ".id", Context.MODE_PRIVATE).edit();
        editor.putString("id", id);
        editor.commit();
        DebugLog.log("setUUID_inSharedPreferences", game.packageName + ".id");
        if (AdConfig.isDebug) {
            id = "999999";
        }
        StoreHandle writer = game.prefs
                .openWriter("UUID");
        String result = "";
        int i;
        char ac[];
        String character = "";
        for (i = 0; i < id.length(); i++) {
            character = id.substring(i, i + 1);
            if (!character.equals("-")) {
                ac = character.toCharArray();
                char c1 = ac[0];
                int value = c1 - 'A';
                if (value < 0) {
                    value = Integer.valueOf(character);
                } else {
                    value = value + 10;
                }
                game.prefs.writeInt(value, writer);
                result = result + value;
            }
        }

        game.prefs.closeWriter(writer);
        game.userId = result;
        game.isReady = true;
        game.reportDeviceInfo();
        System.out.println("UUIDMAKE  " + foundId + " , " + game.userId);
    }

    private static String findSiblingUUID(GameController game) {
        ArrayList packages;
        int j;
        String id = null;
        packages = game.prefs.findPackages(
                "akunososhiki.app", false);
        for (j = 0; j < packages.size(); j++) {
            String installAppName = (String) packages.get(j);
            if (installAppName.equals(game.packageName)) {
                continue;
            }
            try {
                SharedPreferences prefs = game.activity
                        .createPackageContext(installAppName, Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences(installAppName + ".id", Context.MODE_WORLD_READABLE);
                id = prefs.getString("id", null);
                System.out.println("\u65E7 makeUserID  " + installAppName + " , " + id);
                DebugLog.log("\u65E7 makeUserID ", installAppName + ".id", id);
                if (id != null) {
                    break;
                }
            } catch (PackageManager.NameNotFoundException
                    e) {
                DebugLog.log("\u65E7 NameNotFoundException", e.toString());
            }
        }
        return id;
    }

    static void searchOtherAppUUID(Context context, String id) {
        System.out.println("serchOtherAppUUID  " + id + " , " + appState.userId);
        if (id.equals("-1")) {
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
            saveUUID(appState, id);
        }
    }

    public void onReceive(Context context, Intent intent) {
        Bundle bundle = new Bundle();
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                context.getPackageName() + ".id", Context.MODE_PRIVATE);
        bundle.putString("ID", sharedpreferences.getString("id", "-1"));
        setResultExtras(bundle);
    }
}
