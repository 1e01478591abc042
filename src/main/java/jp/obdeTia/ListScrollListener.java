package jp.obdeTia;

import android.widget.AbsListView;
import android.widget.ListView;

class ListScrollListener
        implements android.widget.AbsListView.OnScrollListener {
    final RankView owner;
    private final ListView listView;
    private final int mode;

    ListScrollListener(RankView rankView, ListView listView, int mode) {
        owner = rankView;
        this.listView = listView;
        this.mode = mode;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.getChildAt(0) == null) {
            return;
        }
        if (owner.rowItems == null) {
            return;
        }
        if (owner.rowItems[mode] == null) {
            return;
        }
        if (owner.rowItems[mode][firstVisibleItem] == null) {
            return;
        } else {
            owner.scrollOffset = listView.getChildAt(0).getTop() / owner.renderer.density -
                    owner.rowItems[mode][firstVisibleItem].rowTop;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
