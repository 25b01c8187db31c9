/*
 * Jackson bean for a server reply with a numeric status, a message in two languages, a link and an
 * extension. status stays 0 when its key is absent. Equality and hashing use status, message, link
 * and extension but not messageAr, so replies that differ only in the Arabic text are equal.
 * toString prints every field by reflection.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class RegenerateContentResponse {

@JsonProperty("status")
public int status;
@JsonProperty("message")
public String message;
@JsonProperty("link")
public String link;
@JsonProperty("extension")
public String extension;
@JsonProperty("message_ar")
public String messageAr;

@Override
public String toString() {
return ToStringBuilder.reflectionToString(this);
}

@Override
public int hashCode() {
return new HashCodeBuilder().append(status).append(message).append(link).append(extension).toHashCode();
}

@Override
public boolean equals(Object other) {
if (other == this) {
return true;
}
if ((other instanceof RegenerateContentResponse) == false) {
return false;
}
RegenerateContentResponse rhs = ((RegenerateContentResponse) other);
return new EqualsBuilder().append(status, rhs.status).append(message, rhs.message).append(link, rhs.link).append(extension, rhs.extension).isEquals();
}

}
