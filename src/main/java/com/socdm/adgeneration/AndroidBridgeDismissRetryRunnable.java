/*
 * Posted by the bridge's dismissRetry call. It closes the window, then reports
 * onInterstitialClose(false) after the one that dismiss itself sends.
 */
package com.socdm.adgeneration;

class AndroidBridgeDismissRetryRunnable implements Runnable
{
    private ADGInterstitialWindow.AndroidBridge bridge;
    AndroidBridgeDismissRetryRunnable(ADGInterstitialWindow.AndroidBridge bridge)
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
