/*
 * Manages two overlays on the title screen: a top banner promoting one item from host.bannerItems,
 * and a separate icon ad picked at random by weight from host.iconEntries. load() selects the item
 * and gets its drawable from the cache or by request, then setIconImage builds the banner's views
 * and counters. Each show() counts toward countMax and only then adds or re-shows topLayout and
 * slides it in. The listener and runnable classes share this object's fields to count shows, close
 * the banner and load the next item.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.directtap.DirectTap;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/**
 * タイトル画面上部のバナー広告。
 */
class TitleUpperBanner {
    /**
     * Completed slide-ins since the last setIconImage; HideAnimationListener loads a new item only
     * when this is above zero.
     */
    public int shownCount = 0;
    GameController host;
    public FrameLayout topLayout = null;
    public AnimatedImageView iconView = null;
    /**
     * Set when the banner is taken down, so a pending ShowAnimationListener skips its counting.
     */
    boolean topLayoutHidden;
    private TextView titleText = null;
    private TextView descText = null;
    private TextView closeButton = null;
    /**
     * countMax is how many show() calls must pass before the banner appears, persisted under
     * TitleUpperView/countMax; countLimit caps its growth, and showCounter counts calls since the
     * last appearance.
     */
    int countMax;
    int countLimit;
    int showCounter;
    /**
     * Set by CloseRunnable to ignore repeat close taps, and cleared at the end of show().
     */
    boolean closing = false;
    /**
     * True while an icon request is outstanding, so load() does not start another.
     */
    private boolean loading = false;
    private boolean noAd = true;
    /**
     * Passed to DeviceReporter.pick and advanced after each item is set; persisted under the key
     * adSycleCount.
     */
    private int adCycleCount = 0;
    /**
     * currentKey is the shown item's URL, and show() rebuilds topLayout when it differs from
     * lastKey, the URL at the last build.
     */
    private String currentKey = "";
    private String lastKey = "";

    private FrameLayout iconContainer = null;
    // 開始X、開始Y、表示X、表示Y
    private float iconOffset[] = new float[4];
    IconLoader astLoader = null;

    boolean dtapReady = false;
    boolean imobileReady = false;
    boolean adfuriReady = false;

    public TitleUpperBanner(GameController controller) {
        this.host = controller;

        adCycleCount = host.prefs.loadInt("TitleUpperView", "adSycleCount", 0);
        // When random(3) returns 0, the saved cycle count is dropped and counting restarts from 0.
        if (host.prefs.random(3) == 0) {
            adCycleCount = 0;
        }
    }

    /**
     * Picks one entry by weight and puts its view, framed and with an AdIconView overlay, into a
     * new container over host.rootLayout. It returns the network name, or null when nothing was
     * picked.
     */
    private String addIconView() {

        int total = 0;
        for (IconEntry item : host.iconEntries) {
            if (item.view != null) {
                // Entries in category ad drop out once adsDeleted is set; the pick loop repeats
                // this test so its totals match.
                if (!item.category.equals("ad") || !host.adController.adsDeleted) {
                    total += item.weight;
                }
            }
        }

        // 重みに応じてランダムに1つ選ぶ
        for (IconEntry item : host.iconEntries) {
            View icon = item.view;

            if (icon != null && !((item.category.equals("ad") && host.adController.adsDeleted))) {
                if (total > 0) {
                    // Each eligible entry wins when random(total) < weight, and otherwise its
                    // weight leaves the total, e.g. weights 2, 3, 5 test random(10) < 2, then
                    // random(8) < 3, then random(5) < 5.
                    if (host.prefs.random(total) < item.weight) {
                        if (icon instanceof AnimatedImageView) {
                            ((AnimatedImageView) icon).clicked = false;
                        }

                        // Detaches the icon from its previous frame, since adding a view that
                        // still has a parent throws.
                        removeIconView();

                        iconContainer = new FrameLayout(host.activity);
                        iconContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                        // Padding places the icon at the end position, and showIconView animates
                        // it in from the start position.
                        iconContainer.setPadding((int) (iconOffset[2] * host.displayHelper.scale), (int) (iconOffset[3] * host.displayHelper.scale), 0, 0);

                        FrameLayout ifrm = new FrameLayout(host.activity);
                        ifrm.setLayoutParams(new FrameLayout.LayoutParams((int) (70 * host.displayHelper.scale), (int) (70 * host.displayHelper.scale)));
                        ifrm.setBackgroundColor(Color.BLACK);

                        int outPad = (item.network.equals("AST")) ? (int) (0.20000076f * host.displayHelper.scale) : (int) (5 * host.displayHelper.scale);
                        ifrm.setPadding(outPad, (int) (5 * host.displayHelper.scale), (int) (5 * host.displayHelper.scale),
                                (int) (5 * host.displayHelper.scale));

                        if (item.network.equals("IMOBILE")) {
                            ifrm.setPadding(0, (int) (5 * host.displayHelper.scale), (int) (5 * host.displayHelper.scale), 0);
                        }

                        // removeIconView pauses ADFURI views, so rotation and resume restart here
                        // each time they are shown.
                        if (item.network.equals("ADFURI")) {
                            ifrm.setPadding(0, (int) (2 * host.displayHelper.scale), 0, 0);
                            ((AdfurikunLayout) icon).startRotateAd();
                            ((AdfurikunLayout) icon).onResume();
                            ((AdfurikunLayout) icon).nextAd();
                        }
                        ifrm.addView(icon);
                        iconContainer.addView(ifrm);

                        // The overlay id joins the network name, e.g. AST gives iconAST_99.
                        AdIconView adIcon = new AdIconView(host, "ad", "[a]" + host.config.adLabel, "icon"
                                + item.network + "_99");
                        iconContainer.addView(adIcon, new FrameLayout.LayoutParams((int) (70 * host.displayHelper.scale), (int) (70 * host.displayHelper.scale)));

                        host.rootLayout.addView(iconContainer);
                        DebugLog.logAll(new Object[]{"_initIconView"});
                        return item.network;
                    } else {
                        total -= item.weight;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Undoes addIconView: it detaches the container, empties the frame so the icon can be added
     * elsewhere, and pauses each ADFURI view. Without a container it only logs.
     */
    private void removeIconView() {
        DebugLog.logAll(new Object[]{"_deleteIconView"});
        if (iconContainer != null) {
            FrameLayout pRef = (FrameLayout) iconContainer.getParent();
            if (pRef != null) pRef.removeView(iconContainer);

            FrameLayout ifrm = (FrameLayout) iconContainer.getChildAt(0);
            if (ifrm != null) ifrm.removeAllViews();

            iconContainer.removeAllViews();
            iconContainer = null;

            for (IconEntry item : host.iconEntries) {
                if (item.network.equals("ADFURI")) {
                    if (item.view != null) {
                        ((AdfurikunLayout) item.view).onPause();
                    }
                }
            }
        }
    }

    private void initIcons() {
        if (host.config.iconAdOff || host.config.adOff) return;
        // runOnUiThread runs the initializer at once when called on the UI thread, so views built
        // here exist before show() calls showIconView.
        host.activity.runOnUiThread(new IconViewInitializer(this));
    }

    /**
     * A cached drawable is applied at once; otherwise a request is sent, and loading blocks
     * repeats until setIconImage or markNoAd clears it. A null pick does nothing.
     */
    public void load() {
        DebugLog.log("TitleUpperView load", loading);
        if (loading) return;

        noAd = false;

        BannerItem item = DeviceReporter.pick(host.bannerItems, adCycleCount, 1, "icon");

        if (item != null) {
            if (host.adController.iconCache.containsKey(item.id + "Icon")) {
                setIconImage((Drawable) host.adController.iconCache.get(item.id + "Icon"), item);
            } else {
                new DeviceReporter(host).requestIcon(item.id);
                loading = true;
            }
        }
    }

    /**
     * Unscaled positions: the start pair is where the icon slide begins, and the end pair is where
     * it rests.
     */
    public void setIconOffset(float startPosX, float startPosY, float endPosX, float endPosY) {
        iconOffset[0] = startPosX;
        iconOffset[1] = startPosY;
        iconOffset[2] = endPosX;
        iconOffset[3] = endPosY;
    }

    /**
     * A null parent only records that there is no item. Views are built only when the AKUNOSOSHIKI
     * icon entry also exists.
     */
    public void setIconImage(Drawable mGifDrawable, BannerItem parent) {
        loading = false;

        IconEntry entry = null;
        entry = IconEntry.find(host.iconEntries, "AKUNOSOSHIKI");

        DebugLog.log("TitleUpperView set", parent, entry);

        if (parent == null) {
            noAd = true;
        }

        if (parent != null && entry != null) {
            AnimatedImageView imageView;

            // mutate() gives this copy its own drawable state, apart from iconView, which uses
            // mGifDrawable itself; this copy joins the weighted icon pick with slot icon.
            imageView = new AnimatedImageView(host.activity, mGifDrawable.mutate(), host.storeUrl
                    + parent.path);
            imageView.host = host;
            imageView.adId = parent.id;
            imageView.slot = "icon";
            entry.view = imageView;

            // TitleUpperViewの設定
            host.prefs.saveInt("TitleUpperView", "adSycleCount", ++adCycleCount);
            // Defaults to the item weight when nothing is saved, and countLimit is weight + 2, so
            // e.g. weight 3 starts at 3 and may grow to 5.
            countMax = host.prefs.loadInt("TitleUpperView", "countMax", parent.weight);

            if (host.prefs.random(3) == 0) {
                countMax = parent.weight;
            }

            shownCount = 0;
            showCounter = 0;
            countLimit = parent.weight + 2;

            host.adController.iconCache.put(parent.id + "Icon", mGifDrawable);
            // show() compares this with lastKey to decide whether the old layout must be rebuilt
            // with these new text views.
            currentKey = host.storeUrl + parent.path;

            iconView = new AnimatedImageView(host.activity, mGifDrawable, currentKey);
            iconView.host = host;
            iconView.adId = parent.id;
            iconView.slot = "upper";
            iconView.setVisibility(FrameLayout.INVISIBLE);

            // TextViewの設定

            int langIndex = GameController.isJapanese ? 0 : 1;
            Typeface tf = host.displayHelper.defaultTypeface;

            titleText = new TextView(host.activity);
            titleText.setText("[" + parent.texts[langIndex][0] + "]");

            System.out.println("タイトルテキスト  " + titleText.getText());

            titleText.setTextColor(Color.rgb(255, 255, 0));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (host.isLandscape ? 24 : 16) * host.displayHelper.scale);
            titleText.setTypeface(tf);

            descText = new TextView(host.activity);
            // Rows of texts are per language: index 0 is the title, and 1 and 2 are the two lines
            // of the description.
            descText.setText(parent.texts[langIndex][1] + "\n" + parent.texts[langIndex][2]);
            descText.setTextColor(Color.rgb(255, 255, 255));
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (host.isLandscape ? 14 : 12) * host.displayHelper.scale);
            descText.setTypeface(tf);

            closeButton = new TextView(host.activity);
            closeButton.setText(GameController.isJapanese ? "とじる" : "CLOSE");
            closeButton.setTextColor(Color.rgb(150, 150, 150));
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * host.displayHelper.scale);
            closeButton.setTypeface(tf);

            float roundPx = 3;
            float brdr = 2;
            float[] outerR = new float[]{roundPx, roundPx, roundPx, roundPx, roundPx, roundPx,
                    roundPx, roundPx};
            // Equal outer radii with a 2-pixel inset and matching inner radii draw a gray rounded
            // outline instead of a filled box.
            RoundRectShape rr = new RoundRectShape(outerR, new RectF(brdr, brdr, brdr, brdr), outerR);
            ShapeDrawable rd = new ShapeDrawable(rr);
            rd.getPaint().setColor(Color.rgb(150, 150, 150));
            rd.setPadding(7, 5, 7, 5);
            GameController.setViewBackground(closeButton, rd);

            closeButton.setClickable(true);
            closeButton.setOnTouchListener(new CloseTouchListener(this));
        }
    }

    public void markNoAd() {
        loading = false;
        noAd = true;
    }

    /**
     * Refreshes the icon ad, starts a load when no banner item exists, and shows the banner only
     * once showCounter reaches countMax.
     */
    public void show() {
        DebugLog.log("TitleUpperView show");

        initIcons();
        showIconView();

        // In debug builds the counter jumps ahead, so the banner appears on this call for any
        // countMax up to 101.
        if (AdConfig.isDebug) showCounter = 100;

        DebugLog.log("TitleUpperView iconView", noAd, iconView, showCounter, countMax);

        if (noAd && iconView == null) load(); // イメージがないならロード開始

        if (iconView == null) return;
        showCounter++;
        // E.g. with countMax 3 the first two calls return here and the third shows the banner;
        // ShowAnimationListener then resets showCounter.
        if (showCounter < countMax) return;
        // カウントmaxに到達
        // TitleUpperViewTFが現在と一致しないならリリース
        if (topLayout != null && currentKey.equals(lastKey) == false) {
            // Marking the layout hidden keeps the discarded layout's pending animation from
            // counting as a show.
            FrameLayout pRef = (FrameLayout) topLayout.getParent();
            if (pRef != null) pRef.removeView(topLayout);
            topLayout.removeAllViews();
            topLayoutHidden = true;
            topLayout.clearAnimation();
            topLayout = null;
        }
        lastKey = currentKey;
        DebugLog.log("TitleUpperView topLayout?", topLayout);
        // Same item as last time, so the existing layout is reused as it is.
        if (topLayout != null) {
            topLayout.setVisibility(FrameLayout.VISIBLE);
        } else {
            topLayout = new FrameLayout(host.activity);
            topLayout.setPadding(0, 0, 0, 0);
            topLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP + Gravity.LEFT));
            float t = 60;
            RelativeLayout pOut = new RelativeLayout(host.activity);

            pOut.setPadding(0, 0, 0, 0);

            // Full width including both side margins; the height is 25 or 45 units plus 60 for the
            // icon row.
            pOut.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) ((GameController.designWidth + host.displayHelper.sideMargin * 2) * host.displayHelper.scale),
                    (int) (((host.isLandscape ? 25 : 45) + 60) * host.displayHelper.scale)));
            pOut.setBackgroundColor(Color.argb(230, 0, 0, 0));
            pOut.setClickable(true); // スルーを防ぐため
            topLayout.addView(pOut);
            // Padding offsets for headText, titleText and descText; landscape puts the description
            // right of the icon, and portrait puts it below at t + 12.
            float offset[][] = (host.isLandscape) ? new float[][]{{t + 10, 2}, {t + 20, 14}, {t + 35, 44}}
                    : new float[][]{{t + 12, 10}, {t + 20, 38}, {10, t + 10 + 2}};

            iconView.setVisibility(AnimatedImageView.VISIBLE);
            iconView.setPadding((int) (10 * host.displayHelper.scale), (int) (10 * host.displayHelper.scale), 0, 0);

            iconView.setLayoutParams(new LinearLayout.LayoutParams((int) ((t + 10) * host.displayHelper.scale),
                    (int) ((t + 10) * host.displayHelper.scale)));

            topLayout.addView(iconView);

            TextView headText = new TextView(host.activity);
            headText.setPadding((int) (offset[0][0] * host.displayHelper.scale),
                    (int) (offset[0][1] * host.displayHelper.scale), 0, 0);
            headText.setText(GameController.isJapanese ? "←ひかりスタジオ無料ゲーム♪" : "←ひかりスタジオ Free Game!");
            headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * host.displayHelper.scale);
            topLayout.addView(headText);

            titleText.setPadding((int) (offset[1][0] * host.displayHelper.scale), (int) (offset[1][1] * host.displayHelper.scale), 0, 0);
            topLayout.addView(titleText);

            descText.setPadding((int) (offset[2][0] * host.displayHelper.scale), (int) (offset[2][1] * host.displayHelper.scale), 0, 0);
            topLayout.addView(descText);

            // The close button may still sit in the previous layout's RelativeLayout, and emptying
            // that parent lets it join clOut.
            RelativeLayout pRef = (RelativeLayout) closeButton.getParent();
            if (pRef != null) pRef.removeAllViews();

            RelativeLayout clOut = new RelativeLayout(host.activity);
            // Left padding pushes the button to the right end, e.g. scale 2, designWidth 360,
            // sideMargin 20 and text size 40 give 800 - 160 = 640.
            clOut.setPadding(
                    (int) ((GameController.designWidth + host.displayHelper.sideMargin * 2) * host.displayHelper.scale - closeButton.getTextSize() * 4),
                    (int) (8 * host.displayHelper.scale), 0, 0);

            clOut.addView(closeButton);
            topLayout.addView(clOut);
            host.rootLayout.addView(topLayout);
            DebugLog.log("TitleUpperView topLayout", topLayout);
        }
        topLayoutHidden = false;

        // Slides down into place from 100 or 150 scaled units above over one second, and clearing
        // closing lets a close tap work again.
        TranslateAnimation na = new TranslateAnimation(0, 0, (host.isLandscape ? -100 : -150)
                * host.displayHelper.scale, 0);
        na.setDuration(1000);
        na.setAnimationListener(new ShowAnimationListener(this));
        topLayout.startAnimation(na);
        closing = false;
    }

    public boolean isShowing() {
        return (topLayout != null && topLayout.getVisibility() == FrameLayout.VISIBLE);
    }

    /**
     * Hides rather than removes the banner, so a later show() with the same item reuses it, while
     * the icon container is torn down.
     */
    public void hide() {
        if (topLayout != null) {
            topLayout.setVisibility(FrameLayout.INVISIBLE);
            topLayoutHidden = true;
            topLayout.clearAnimation();
        }
        removeIconView();
    }

    public boolean hasIconView() {
        return (iconContainer != null);
    }


    /**
     * Loading starts only for the picked network; ADFURI is started inside addIconView, and other
     * names get no call here.
     */
    public void showIconView() {
        String name = addIconView();
        DebugLog.logAll(new Object[]{"showIconView", name});
        if (name == null) return;

        if (name.equals("AST") && astLoader != null) {
            astLoader.startLoading();
        } else if (name.equals("DTAP") && dtapReady) {
            DirectTap.Icon.load(host.activity);
        } else if (name.equals("IMOBILE") && imobileReady) {
            ImobileSdkAd.start(host.config.imobileSpotId);
        }

        // Starts offset by start minus end, so the icon glides from the start position to its
        // resting one, e.g. start (0, -80) and end (10, 20) begin at (-10, -100) times scale.
        TranslateAnimation na = new TranslateAnimation((iconOffset[0] - iconOffset[2]) * host.displayHelper.scale, 0, (iconOffset[1] - iconOffset[3]) * host.displayHelper.scale, 0);
        na.setDuration(1000);
        iconContainer.startAnimation(na);
    }
}
