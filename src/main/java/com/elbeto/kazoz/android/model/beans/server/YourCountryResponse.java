/*
 * Holds the prefix, country and geo strings of a server response, filled by Jackson from the JSON
 * keys of the same names.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

public class YourCountryResponse {

    @JsonProperty("prefix")
    public String prefix;
    @JsonProperty("country")
    public String country;
    @JsonProperty("geo")
    public String geo;
}
