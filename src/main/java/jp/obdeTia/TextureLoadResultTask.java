/*
 * Runs on the GL thread with pixel data read earlier and finishes one texture slot. It creates the
 * Texture only if the set is still registered and the slot is still mid-load.
 */
package jp.obdeTia;

class TextureLoadResultTask implements Runnable {
    final TextureLoadTask owner;
    private final TextureSet entry;

    private final int index;
    private final TextureData data;

    private final String path;

    TextureLoadResultTask(TextureLoadTask textureLoadTask, TextureSet textureSet, int i, TextureData textureData, String str) {
        owner = textureLoadTask;
        entry = textureSet;

        index = i;
        data = textureData;

        path = str;
    }

    public void run() {
        if (entry.loaded) {
            return;
        }
        // A slot unloaded since the load began (state not 1) is reset to 0 and the data is
        // dropped.
        if (entry.loadStates[index] != 1) {
            entry.loadStates[index] = 0;
            return;
        }
        // The state becomes 2 even when firstFrame is false, leaving the slot marked loaded
        // without a texture for a later reload pass.
        entry.loadStates[index] = 2;
        if (owner.owner.game.firstFrame) {
            entry.textures[index] = new Texture(owner.owner.game.displayHelper, data, new int[]{entry.minFilters[index], entry.magFilters[index]});
            DebugLog.log("makeTexture LOAD OK ", path);
        }
    }
}
