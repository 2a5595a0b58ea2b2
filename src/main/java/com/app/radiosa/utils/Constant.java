package com.app.radiosa.utils;

import com.app.radiosa.models.ItemRadio;

import java.util.ArrayList;

/**
 * Static state for the life of the process; nothing here resets it.
 */
public class Constant {

    /**
     * The play queue, shared by the screens that fill it and the player.
     */
    public static ArrayList<ItemRadio> item_radio = new ArrayList<>();
    /**
     * Index in item_radio of the station that plays.
     */
    public static int position = 0;
}
