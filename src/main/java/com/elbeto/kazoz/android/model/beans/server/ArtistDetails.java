package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the artist details request.
 */
public class ArtistDetails {

    @JsonProperty("songs")
    public List<Song> songs = new ArrayList<>();
}
