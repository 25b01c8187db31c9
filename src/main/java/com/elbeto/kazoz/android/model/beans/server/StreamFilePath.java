/*
 * Holds one server value, the file path under the JSON key file_path. Equality and hash both
 * depend on that one string, so two instances with the same path, or both with null, are equal.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * NON_NULL makes Jackson leave file_path out of the written JSON when filePath is null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "file_path"
})
public class StreamFilePath {

    @JsonProperty("file_path")
    public String filePath;

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(filePath).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof StreamFilePath) == false) {
            return false;
        }
        StreamFilePath rhs = ((StreamFilePath) other);
        return new EqualsBuilder().append(filePath, rhs.filePath).isEquals();
    }

}
