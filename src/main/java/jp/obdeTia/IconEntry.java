package jp.obdeTia;

import android.view.View;

import java.util.List;

/**
 * One network of the title banner's icon slot (GameController.iconEntries). category "ad" marks a
 * network ad, hidden while ads are removed; the view is made by IconViewInitializer.
 */
class IconEntry {
    View view = null;
    String category;
    /**
     * The entry's share in the weighted draw.
     */
    int weight = 0;
    String network;

    IconEntry(String network, String category) {
        this.network = network;
        this.category = category;
    }

    /**
     * Returns the first entry with a matching network, or null when none matches.
     */
    static IconEntry find(List list, String network) {
        for (Object o : list) {
            IconEntry entry = (IconEntry) o;
            if (entry.network.equals(network)) return entry;
        }
        return null;
    }
}
