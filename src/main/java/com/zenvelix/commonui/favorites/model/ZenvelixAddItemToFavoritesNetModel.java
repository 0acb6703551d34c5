package com.zenvelix.commonui.favorites.model;

import java.io.Serializable;

/**
 * Result of adding an item to a favorites folder; success is the string "true" when it was added.
 */
public class ZenvelixAddItemToFavoritesNetModel implements Serializable {

    private String success;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
