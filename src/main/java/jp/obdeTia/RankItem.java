package jp.obdeTia;

/**
 * A row of the ranking list: the header (id 0), a banner row (the banner's id) or a rank.
 * RankListAdapter sets rowTop (the row's top in the list, in game units), yOffset (where the
 * banner backdrop is drawn, the row's top) and active (1 once the row has been laid out).
 */
class RankItem {
    final RankView owner;
    final int id;
    final RankEntry entry;
    int active = 0;
    float yOffset;
    float rowTop;

    RankItem(RankView rankView, int id) {
        owner = rankView;
        this.id = id;
        entry = null;
    }

    RankItem(RankView rankView, RankEntry entry) {
        owner = rankView;
        id = -1;
        this.entry = entry;
    }
}
