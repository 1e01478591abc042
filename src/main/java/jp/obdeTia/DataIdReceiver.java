/*
 * Reads the "ID" string from the ordered-broadcast result extras, falling back to the intent's own
 * extras when getResultExtras(false) returns null. It logs the value and passes it with the
 * context to DataBroadcastReceiver.searchOtherAppUUID.
 */
package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DataIdReceiver extends BroadcastReceiver {

    DataIdReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        Bundle resultExtras = getResultExtras(false);
        if (resultExtras == null) {
            resultExtras = intent.getExtras();
        }
        String string = resultExtras.getString("ID");
        DebugLog.log("asiasmlakjsasasa   ", string);
        DataBroadcastReceiver.searchOtherAppUUID(context, string);
    }
}
