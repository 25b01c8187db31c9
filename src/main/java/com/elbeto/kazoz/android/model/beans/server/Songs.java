package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the album or playlist details request.
 */
public class Songs {

    @JsonProperty("songs")
    public List<Song> songs = new ArrayList<>();
}
