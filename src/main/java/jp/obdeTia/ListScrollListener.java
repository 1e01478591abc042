/*
 * Scroll listener for one ranking list row that turns the first visible child's pixel top into a
 * density-independent offset relative to that item's stored rowTop, and writes it to the owner's
 * scrollOffset.
 */
package jp.obdeTia;

import android.widget.AbsListView;
import android.widget.ListView;

class ListScrollListener
        implements android.widget.AbsListView.OnScrollListener {
    final RankView owner;
    private final ListView listView;
    private final int rowIndex;

    ListScrollListener(RankView rankView, ListView listview, int index) {
        owner = rankView;
        listView = listview;
        rowIndex = index;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each guard returns without changing scrollOffset, so a missing child, row array or item
        // leaves the previous offset in place.
        if (listView.getChildAt(0) == null) {
            return;
        }
        if (owner.rowItems == null) {
            return;
        }
        if (owner.rowItems[rowIndex] == null) {
            return;
        }
        if (owner.rowItems[rowIndex][firstVisibleItem] == null) {
            return;
        } else {
            // Example: a child top of -30 px at density 2 gives -15; with rowTop 40 the offset is
            // -55.
            owner.scrollOffset = listView.getChildAt(0).getTop() / owner.renderer.density -
                    owner.rowItems[rowIndex][firstVisibleItem].rowTop;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
