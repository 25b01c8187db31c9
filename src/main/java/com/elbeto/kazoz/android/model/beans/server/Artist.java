/*
 * Holds a similar artist's two names and image link from JSON, and always reports ARTISTS, so the
 * adapter draws every Artist with the same row type.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A similar artist.
 */
public class Artist implements Listable {

    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("img")
    public String img;

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ARTISTS;
    }
}
