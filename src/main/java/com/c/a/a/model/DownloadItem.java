package com.c.a.a.model;

/**
 * One file to fetch: its id (also its file name in storage), a name for the log, and its URL.
 */
public class DownloadItem {

    /**
     * Also the file name under Storage.getDirectory(), so two items with the same id write one
     * file.
     */
    private final String id;
    private final String name;
    private final String url;

    public DownloadItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
