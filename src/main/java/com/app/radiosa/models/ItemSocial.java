package com.app.radiosa.models;

/**
 * A social link from the backend: the name its row shows and the url it opens.
 */
public class ItemSocial {

    /**
     * With no setters or constructor, these are only set by reflection.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
