/*
 * Maps a message from the server with content, a mobile field and the value under the key spelled
 * extention. toString lists every field by reflection, and hash and equals use all three strings,
 * so equal objects always share a hash.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Text {

    @JsonProperty("message_content")
    public String messageContent;
    @JsonProperty("message_mobile")
    public String messageMobile;
    /**
     * The JsonProperty key fixes the JSON name, so the Java field can be renamed without changing
     * the mapping.
     */
    @JsonProperty("extention")
    public String extention;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(messageContent).append(messageMobile).append(extention).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Text) == false) {
            return false;
        }
        Text rhs = ((Text) other);
        return new EqualsBuilder().append(messageContent, rhs.messageContent).append(messageMobile, rhs.messageMobile).append(extention, rhs.extention).isEquals();
    }

}
