package com.socdm.adgeneration;

import java.util.EventListener;

/**
 * 広告取得結果通知用リスナーインターフェイス
 */
public interface AdResultListener extends EventListener
{
  /**
   * 広告取得成功時に呼び出されます。
   */
  void isAd();

  /**
   * 広告取得失敗時に呼び出されます。
   */
  void noAd();
}
