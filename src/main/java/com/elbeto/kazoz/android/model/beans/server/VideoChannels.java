/*
 * Holds one page of video channel results: the current page, its VideoItem entries, a status code
 * and the total page count. Equality and hashing use currentPage alone, so two pages with the same
 * currentPage match whatever their items.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VideoChannels {

    @JsonProperty("current_page")
    public String currentPage;
    @JsonProperty("items")
    public List<VideoItem> videoItems = new ArrayList<VideoItem>();
    @JsonProperty("status")
    public long status;
    @JsonProperty("total_pages")
    public long totalPages;

    public VideoChannels() {

    }


    @Override
    public int hashCode() {
        // Hashes only currentPage, the one field equals compares.
        return new HashCodeBuilder().append(currentPage).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof VideoChannels) == false) {
            return false;
        }
        VideoChannels rhs = ((VideoChannels)other);
        return new EqualsBuilder().append(currentPage, rhs.currentPage).isEquals();
    }
}
