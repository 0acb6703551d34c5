package com.taobao.trip.flutter.plugin.utils.model;

public class AlbumModel {

    private String title;

    private int count;

    private String path;

    private boolean selected;

    public AlbumModel() {

    }

    public AlbumModel(String title, int count, String path) {
        this.title = title;
        this.count = count;
        this.path = path;
    }

    public AlbumModel(String title, int count, String path, boolean selected) {
        this.title = title;
        this.count = count;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Returns the album name
     *
     * @return album name
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the obtained album cover image address
     *
     * @return album cover image address
     */
    public String getPath() {
        return path;
    }


    public void incrementCount() {
        this.count++;
    }

}
