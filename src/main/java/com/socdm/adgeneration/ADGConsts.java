/*
 * Groups the enums for interstitial ad sources, ad modes and middleware.
 */
package com.socdm.adgeneration;

public class ADGConsts
{
    /**
     * 広告の配信元
     */
    public enum ADGInterstitialADNWID
    {
        ADG,
        MILLENNIAL
    }

    /**
     * 広告の種類。広告枠IDを設定に保存するキーを持ちます
     */
    public enum ADGInterstitialMode
    {
        INTERSTITIAL("adginterstitialid"),
        MILLENIAL("millennialid");

        /**
         * For example "millennialid" for MILLENIAL.
         */
        private final String idKey;

        ADGInterstitialMode(String idKey)
        {
            this.idKey = idKey;
        }

        public String getIdKey()
        {
            return idKey;
        }
    }

    /**
     * SDK を組み込んでいるミドルウェア
     */
    public enum ADGMiddleware
    {
        NONE
    }
}
