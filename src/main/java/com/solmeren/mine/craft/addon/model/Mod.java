/*
 * Gson model of one mod: its title, its description, a thumbnail link for the list and a file link
 * that DownloadService fetches.
 */
package com.solmeren.mine.craft.addon.model;

public class Mod {

    private String title;
    private String description;
    private Link thumbnail;
    private Link file;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Link getThumbnail() {
        return thumbnail;
    }

    public Link getFile() {
        return file;
    }

    public static class Link {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
