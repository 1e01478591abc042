/*
 * Runs on the window's handler when the page confirms a dismissal. It closes the window, whose own
 * dismiss reports onInterstitialClose(false), then reports onInterstitialClose(true).
 */
package com.socdm.adgeneration;

class AndroidBridgeDismissConfirmedRunnable implements Runnable
{
    private ADGInterstitialWindow.AndroidBridge bridge;
    AndroidBridgeDismissConfirmedRunnable(ADGInterstitialWindow.AndroidBridge bridge)
    {
        this.bridge = bridge;
    }

    public void run()
    {
        bridge.window.dismiss();
        if (bridge.window.listener != null)
        {
            bridge.window.listener.onInterstitialClose(true);
        }
    }
}
