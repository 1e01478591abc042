package com.app.lib.core;

import android.os.Environment;

import java.io.File;

/**
 * The library's storage folder, made on first use.
 */
public class Storage {

    private static final String FOLDER = "com.app.lib";

    public static File getDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
        // The folder is created on every call; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }
}
