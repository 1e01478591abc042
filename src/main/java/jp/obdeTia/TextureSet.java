/*
 * Holds a named group of textures together with per-texture minification and magnification
 * filters, a zeroed load state per texture and an overall loaded flag that starts false.
 */
package jp.obdeTia;

import javax.microedition.khronos.opengles.GL10;

class TextureSet {
    final BaseScene owner;
    Texture[] textures;
    int count;
    String name;
    int[] minFilters;
    int[] magFilters;
    int[] loadStates;
    boolean loaded;

    TextureSet(BaseScene scene, Texture[] list, int count,
               String name, int[][] filters) {
        owner = scene;
        textures = list;
        this.count = count;
        this.name = name;
        minFilters = new int[count];
        magFilters = new int[count];
        loadStates = new int[count];
        loaded = false;
        // Without a filter table, every texture uses GL_LINEAR for both filters.
        if (filters == null) {
            for (int i = 0; i < count; i++) {
                minFilters[i] = magFilters[i] = GL10.GL_LINEAR;
            }
        } else {
            // Each filters row is read as {min, mag}, so the table needs at least count rows, each
            // with at least two entries.
            for (int i = 0; i < count; i++) {
                minFilters[i] = filters[i][0];
                magFilters[i] = filters[i][1];
            }
        }
    }
}
