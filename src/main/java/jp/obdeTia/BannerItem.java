package jp.obdeTia;

import java.util.List;

/**
 * One house ad of the ad list (GameController.bannerItems): its id (also the name of its GIF and
 * icon), the store path of the app it promotes, the app's package, its weight in the draw, and
 * per language (0 Japanese, 1 English) the title and two lines of description.
 */
class BannerItem {
    String id = "";
    String path = "";
    String packageName = "";
    int weight = 0;
    /**
     * texts[language][0] is the title; [1] and [2] are the description lines.
     */
    String[][] texts = new String[2][3];

    /**
     * Returns the first item whose id matches, or null when none does.
     */
    static BannerItem findByName(List list, String name) {
        for (Object o : list) {
            BannerItem item = (BannerItem) o;
            if (item.id.equals(name)) return item;
        }
        return null;
    }
}
