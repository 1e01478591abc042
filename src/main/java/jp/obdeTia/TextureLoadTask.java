package jp.obdeTia;

/**
 * Runs on the UI thread: decodes a texture's data, then hands it to the GL thread to create the
 * texture.
 */
class TextureLoadTask implements Runnable {
    final BaseScene scene;

    private final TextureSet entry;

    private final int index;

    private final String path;

    TextureLoadTask(BaseScene scene, TextureSet textureSet, int index, String path) {
        this.scene = scene;

        entry = textureSet;


        this.index = index;
        this.path = path;
    }

    public void run() {
        // Before the first frame, no data is decoded and the slot is marked loaded (2) anyway.
        if (!scene.game.firstFrame) {
            entry.loadStates[index] = 2;
            return;
        }
        final TextureData loadData = Texture.loadData(scene.game.fontRenderer, scene.game.activity.getApplicationContext(), path);
        // Texture creation must happen on the GL thread, so it is queued there.
        scene.game.glView.queueEvent(new TextureLoadResultTask(this, entry, index, loadData, path));
    }
}
