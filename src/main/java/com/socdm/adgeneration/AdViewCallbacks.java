/*
 * Abstract callback set for ad display events, in which subclasses must handle show, hide, error
 * and close, while click and timeout default to no-ops.
 */
package com.socdm.adgeneration;

/**
 * 広告の表示状態の変化を伝える為のコールバックメソッドを定義します。
 */
public abstract class AdViewCallbacks
{
  /**
   * 広告が表示された際に呼び出されます。
   */
  public abstract void onShow();

  /**
   * 広告が非表示になった際に呼び出されます
   */
  public abstract void onHide();

  /**
   * 広告がクリックされた際に呼び出されます
   */
  public void onClick() {
  }

  /**
   * Empty by default; override it only to react to timeouts.
   */
  public void onTimeout() {
  }

  /**
   * 広告の取得に失敗した際に呼び出されます
   */
  public abstract void onError();

  /**
   * 広告の終了時に呼び出されます
   */
  public abstract void onClose();
}
