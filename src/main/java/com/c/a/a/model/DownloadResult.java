package com.c.a.a.model;

/**
 * The outcome of one download: the item's id and its state (READY when its file is written,
 * PANIC when the download failed).
 */
public class DownloadResult {

    private final String id;
    /**
     * DownloadTask only ever sets READY or PANIC here.
     */
    private final ItemState state;

    public DownloadResult(String id, ItemState state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public ItemState getState() {
        return state;
    }
}
