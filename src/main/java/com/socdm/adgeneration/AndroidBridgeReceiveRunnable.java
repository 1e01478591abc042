/*
 * Posted by the bridge's receive call. It reports a received ad to the listener only when the
 * window is in INTERSTITIAL mode, and does nothing in any other mode.
 */
package com.socdm.adgeneration;

class AndroidBridgeReceiveRunnable implements Runnable
{
    private ADGInterstitialWindow.AndroidBridge bridge;
    AndroidBridgeReceiveRunnable(ADGInterstitialWindow.AndroidBridge bridge)
    {
        this.bridge = bridge;
    }

    public void run()
    {
        if (bridge.window.mode == ADGConsts.ADGInterstitialMode.INTERSTITIAL)
        {
            if (bridge.window.listener != null)
            {
                bridge.window.listener.onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID.ADG);
            }
        }
    }
}
