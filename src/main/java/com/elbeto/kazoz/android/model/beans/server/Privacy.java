/*
 * Jackson bean for a privacy text in English and Arabic. When serialized, privacy_en is written
 * before privacy_ar and null fields are left out. Equality and hashing use only privacyEn, so two
 * objects that differ only in the Arabic text compare equal.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "privacy_en",
        "privacy_ar"
})
public class Privacy {


    @JsonProperty("privacy_en")
    public String privacyEn;
    @JsonProperty("privacy_ar")
    public String privacyAr;


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(privacyEn).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Privacy) == false) {
            return false;
        }
        Privacy rhs = ((Privacy) other);
        return new EqualsBuilder().append(privacyEn, rhs.privacyEn).isEquals();
    }

}
