package jp.obdeTia;

/**
 * The app's settings: design size, frame rate, analytics, Twitter keys, ranking modes and ad
 * network ids. Names that stand for one value are tied to it so they cannot differ.
 */
public class AdConfig {
    // One debug flag under three names.
    public static final boolean isDebug = false;
    /**
     * Compile-time constants are copied into code that reads them, so a change needs that code
     * rebuilt too.
     */
    public static final boolean debug = isDebug;
    public static final boolean debugMode = isDebug;
    /**
     * Unlike the debug flags, not final, so it can change at run time.
     */
    public static boolean shortDelay = false;

    // Twitter: the access token is written under tokenKey and read under twitterTokenKey.
    public static final String consumerKey = "brironorConsumerKey";
    public static final String consumerSecret = "brironorConsumerSecret";
    public static final String verifierKey = "oauth_verifier";
    public static final String tokenKey = "token";
    public static final String tokenSecretKey = "tokenSecret";
    public static final String twitterTokenKey = tokenKey;
    public static final String twitterSecretKey = tokenSecretKey;
    public String callbackUrl = "brironor://twitter";

    // Screen and loop.
    public int screenWidth = 480;
    public int screenHeight = 320;
    public int fps = 30;
    public final int maxTouchCount = 2;
    /**
     * Tied to maxTouchCount, so changing one changes both.
     */
    public final int gridColumns = maxTouchCount;
    public boolean forceJapanese = false;
    public boolean useLandscapeMargin = true;
    public boolean usePortraitMargin = true;
    public boolean hasBiglogo = false;
    public boolean reverseFade = false;

    // App identity, store and analytics.
    public String appName = "brironor";
    public String appTag = "brironor";
    public String trackingId = "UA-00000000-1";
    public final boolean isAmazonStore = false;
    /**
     * Same value as isAmazonStore.
     */
    public final boolean isAmazon = isAmazonStore;
    public boolean skipDeviceReport = false;
    public int checkSlotCount = 3;

    // Ranking: one mode per level; cardTable is the same table as modeLevels.
    public int modeCount = 3;
    public String[] modeNames = {"EASY", "NORMAL", "HARD"};
    public final int[] modeLevels = {0, 1, 2};
    /**
     * The same array object, so writing an element through either name changes both.
     */
    public final int[] cardTable = modeLevels;
    public String nameJa = "ブリロノール";
    public String nameEn = "Brironor";
    public String scoreLabelJa = "スコア";
    public String scoreLabelEn = "SCORE";
    public String appId = "brironor";
    public int maxWidthJa = 400;
    public int maxWidthEn = 400;
    public float bannerYOverride = -1.0f;
    public float defaultBannerY = 0.0f;
    public boolean showRowAds = true;
    public boolean useAppStore = false;

    // Ads.
    public boolean adsDisabled = false;
    public boolean ownAdsOnly = false;
    public boolean noEndAd = false;
    public boolean iconAdOff = false;
    public boolean adOff = false;
    public String adServerKey = "brironor";
    public String adLabel = "brironor";
    public String admobInterstitialId = "admob-inters-brironor";
    public String admobBannerId = "admob-banner-brironor";
    public String adfuriAppKey = "adfuri-app-brironor";
    public String[] adfuriBannerIds = {"adfuri-banner-brironor"};
    public String adfuriIntersId = "adfuri-inters-brironor";
    public String adfuriWallId = "adfuri-wall-brironor";
    public String ownAdfuriId = "adfuri-own-brironor";
    public String movieRewardId = "movie-reward-brironor";
    public String nendId = "nend-brironor";
    public String nend250Id = "nend250-brironor";
    public String imobilePublisherId = "imobile-publisher";
    public String imobileMediaId = "imobile-media";
    public String imobileSpotId = "imobile-icon";
    public String imobileBannerSpotId = "imobile-banner";
    public String imobileCutinSpotId = "imobile-cutin";
    public String imobileWallSpotId = "imobile-wall";
    public String imobileExtraSpotId = "imobile-extra";
    public String astIconId = "ast-icon-brironor";
    public String astMediaCode = "ast-media-brironor";
    public String directTapId = "directtap-brironor";
    public String directTapKey = "directtap-key-brironor";
    public int mainBannerSize = 50;
    public int mainBannerAlign = 0;
    // House ads (GameController.bannerItems): the id names the entry's GIF on the banner server, the
    // store path is the app's package (both store links end with it), the weight is its share of
    // the draw, and per language (Japanese, English) a title and two lines.
    public String[] houseAdIds = {"house1", "house2"};
    /**
     * Arrays indexed alike: entry i uses houseAdIds[i], houseAdPaths[i], houseAdWeights[i] and
     * houseAdTexts[i]. Weights 1 and 1 give each entry half of the draw.
     */
    public String[] houseAdPaths = {"com.example.house1", "com.example.house2"};
    public int[] houseAdWeights = {1, 1};
    /**
     * Indexed [entry][language][title, first line, second line].
     */
    public String[][][] houseAdTexts = {
        {{"自社アプリ1", "説明1行目", "説明2行目"}, {"House App 1", "Line one", "Line two"}},
        {{"自社アプリ2", "説明1行目", "説明2行目"}, {"House App 2", "Line one", "Line two"}}};

    // In-app products: store ids, their saved values (never 0, the "not bought" seed) and the
    // names the messages show (English, Japanese, Korean). The first removes the ads.
    public String[] productIds = {"removeads"};
    /**
     * Indexed like productIds, as are the names below.
     */
    public int[] productValues = {3};
    public String[][] productNames = {{"Ad removal", "広告削除", "광고 제거"}};
}
