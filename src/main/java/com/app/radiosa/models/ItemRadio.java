/*
 * Holds one station's id, name, image, stream url and category. The adapters, the player service,
 * RadioTask and the favourites table read it through getters.
 */
package com.app.radiosa.models;

/**
 * A radio station as the backend sends it; Gson fills the fields by these names.
 */
public class ItemRadio {

    private String radio_id;
    private String radio_name;
    private String radio_image;
    private String radio_url;
    private String category_name;

    /**
     * The argument order matches the cursor columns in DatabaseHandler and the JSON keys in
     * RadioTask.
     */
    public ItemRadio(String radio_id, String radio_name, String radio_image, String radio_url, String category_name) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
        this.category_name = category_name;
    }

    /**
     * Only the id is set; every other getter returns null for an object built this way.
     */
    public ItemRadio(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public String getRadio_image() {
        return radio_image;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public String getCategory_name() {
        return category_name;
    }
}
