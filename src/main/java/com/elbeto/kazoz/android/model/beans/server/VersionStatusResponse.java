/*
 * Holds a version status record from the server: id, version string, status, device type and
 * update date, all read as strings from JSON. equals and hashCode cover all five fields, and
 * toString prints them through reflection.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class VersionStatusResponse {

    @JsonProperty("id")
    public String id;
    @JsonProperty("version")
    public String version;
    @JsonProperty("version_status")
    public String versionStatus;
    @JsonProperty("deviceType")
    public String deviceType;
    @JsonProperty("version_update_date")
    public String versionUpdateDate;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields that equals compares, in the same order.
        return new HashCodeBuilder().append(id).append(version).append(versionStatus).append(deviceType).append(versionUpdateDate).toHashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if ((other instanceof VersionStatusResponse) == false)
        {
            return false;
        }
       VersionStatusResponse rhs = ((VersionStatusResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(version, rhs.version)
        		.append(versionStatus, rhs.versionStatus).append(deviceType, rhs.deviceType).append(versionUpdateDate, rhs.versionUpdateDate)
                .isEquals();
    }
}
