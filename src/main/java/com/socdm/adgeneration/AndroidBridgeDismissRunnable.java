/*
 * Posted by the bridge's dismiss call. It closes the window, then reports
 * onInterstitialClose(false) after the one that dismiss itself sends.
 */
package com.socdm.adgeneration;

class AndroidBridgeDismissRunnable implements Runnable
{
    private ADGInterstitialWindow.AndroidBridge bridge;
    AndroidBridgeDismissRunnable(ADGInterstitialWindow.AndroidBridge bridge)
    {
        this.bridge = bridge;
    }

    public void run()
    {
        bridge.window.dismiss();
        if (bridge.window.listener != null)
        {
            bridge.window.listener.onInterstitialClose(false);
        }
    }
}
