/*
 * Runs on the UI thread and reads one texture's data by name. It then queues a
 * TextureLoadResultTask on the GL view's thread to create the texture there.
 */
package jp.obdeTia;

class TextureLoadTask implements Runnable {
    final BaseScene owner;

    private final TextureSet entry;

    private final int index;

    private final String path;

    TextureLoadTask(BaseScene baseScene, TextureSet textureSet, int i, String str) {
        owner = baseScene;

        entry = textureSet;


        index = i;
        path = str;
    }

    public void run() {
        // Before the first frame nothing is read; state 2 marks the slot so a reload pass picks it
        // up later.
        if (!owner.game.firstFrame) {
            entry.loadStates[index] = 2;
            return;
        }
        final TextureData loadData = Texture.loadData(owner.game.displayHelper, owner.game.activity.getApplicationContext(), path);
        owner.game.glView.queueEvent(new TextureLoadResultTask(this, entry, index, loadData, path));
    }
}
