package com.socdm.adgeneration;

import java.util.EventListener;

/**
 * インタースティシャル広告の結果通知用リスナーインターフェイス
 */
public interface InterstitialAdListener extends EventListener
{
    /**
     * 広告取得成功時に呼び出されます。
     */
    void onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID adnwId);

    /**
     * 配信元のラッパーが広告を取得した際に呼び出されます。
     */
    void onReceiveInterstitialAd();

    /**
     * 広告取得失敗時に呼び出されます。
     */
    void onFailedToReceiveInterstitialAd(String message, ADGConsts.ADGInterstitialADNWID adnwId);

    /**
     * 広告が閉じられた際に呼び出されます。
     */
    void onInterstitialClose(boolean success);
}
