package jp.obdeTia;

/**
 * GL-thread half of an async load: keeps the result only if the slot is still waiting for it.
 */
class TextureLoadResultTask implements Runnable {
    final TextureLoadTask loadTask;
    private final TextureSet entry;

    private final int index;
    private final TextureData data;

    private final String path;

    TextureLoadResultTask(TextureLoadTask loadTask, TextureSet textureSet, int index, TextureData data, String path) {
        this.loadTask = loadTask;
        entry = textureSet;

        this.index = index;
        this.data = data;

        this.path = path;
    }

    public void run() {
        // The set was released in the meantime, so the result is discarded.
        if (entry.loaded) {
            return;
        }
        // Any state other than 1 means the slot was released or changed during loading; it is
        // reset to 0.
        if (entry.loadStates[index] != 1) {
            entry.loadStates[index] = 0;
            return;
        }
        entry.loadStates[index] = 2;
        // When firstFrame is false, the slot is marked 2 but no texture is created.
        if (loadTask.scene.game.firstFrame) {
            entry.textures[index] = new Texture(loadTask.scene.game.fontRenderer, data, new int[]{entry.minFilters[index], entry.magFilters[index]});
            DebugLog.log("makeTexture LOAD OK ", path);
        }
    }
}
