package com.app.radiosa.models;

/**
 * A station category from the backend's category index.
 */
public class ItemCategory {

    /**
     * With no setters or constructor, these are only set by reflection.
     */
    private String cid;
    private String category_name;

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }
}
