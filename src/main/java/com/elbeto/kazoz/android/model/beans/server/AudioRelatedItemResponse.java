/*
 * Decodes one related post from the server: identifiers, titles and descriptions in en, ar and fr
 * variants, a cover image, a priority and a service flag. Numeric and flag fields are boxed, so
 * any key missing from the JSON stays null rather than defaulting to zero or false. Equality and
 * hashing cover every field in the same order, so two items match only when all values agree.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AudioRelatedItemResponse {

    @JsonProperty("key")
    public String key;
    /**
     * creationYear, postedTime, postId and priority are Integer; unboxing a null one into an int
     * throws NullPointerException.
     */
    @JsonProperty("creation_year")
    public Integer creationYear;
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("post_category_list")
    public Integer postCategoryList;
    @JsonProperty("posted_time")
    public Integer postedTime;
    @JsonProperty("post_tags")
    public String postTags;
    @JsonProperty("post_id")
    public Integer postId;
    @JsonProperty("external_url")
    public String externalUrl;
    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    @JsonProperty("title_fr")
    public String titleFr;
    @JsonProperty("desc_en")
    public String descEn;
    @JsonProperty("desc_ar")
    public String descAr;
    @JsonProperty("desc_fr")
    public String descFr;
    @JsonProperty("post_cover_image")
    public String postCoverImage;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    @JsonProperty("priority")
    public Integer priority;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false, or null when the key
     * is absent.
     */
    @JsonProperty("is_service")
    public Boolean isService;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Appends the same fields in the same order as equals, so equal items produce equal hash
        // codes; a field added to one method must be added to the other.
        return new HashCodeBuilder().append(key).append(creationYear).append(channelId).append(postCategoryList).append(postedTime).append(postTags).append(postId).append(externalUrl).append(titleEn).append(titleAr).append(titleFr).append(descEn).append(descAr).append(descFr).append(postCoverImage).append(uploadedBy).append(priority).append(isService).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AudioRelatedItemResponse)) {
            result = false;
        } else {
            AudioRelatedItemResponse rhs = ((AudioRelatedItemResponse) other);
            // Compares boxed and string fields with equals, and counts two nulls as a match.
            result = new EqualsBuilder().append(key, rhs.key).append(creationYear, rhs.creationYear).append(channelId, rhs.channelId).append(postCategoryList, rhs.postCategoryList).append(postedTime, rhs.postedTime).append(postTags, rhs.postTags).append(postId, rhs.postId).append(externalUrl, rhs.externalUrl).append(titleEn, rhs.titleEn).append(titleAr, rhs.titleAr).append(titleFr, rhs.titleFr).append(descEn, rhs.descEn).append(descAr, rhs.descAr).append(descFr, rhs.descFr).append(postCoverImage, rhs.postCoverImage).append(uploadedBy, rhs.uploadedBy).append(priority, rhs.priority).append(isService, rhs.isService).isEquals();
        }
        return result;
    }

}
