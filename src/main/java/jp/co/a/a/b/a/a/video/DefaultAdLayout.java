/*
 * Concrete AdLayout that adds nothing and only passes the context up.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;

public class DefaultAdLayout extends AdLayout {
    public DefaultAdLayout(Context context) {
        super(context);
    }
}
