package com.elbeto.kazoz.android.model.parser;

import com.elbeto.kazoz.android.controller.server.BaseParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads one bean of the given class from JSON, by its @JsonProperty names. Keys the bean does not
 * declare are skipped. No text or bad JSON gives null, which callers treat as no response.
 */
public class BeanParser extends BaseParser {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public Object parse(Class clazz, String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return MAPPER.readValue(jsonString, type(clazz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** What the JSON text is read as. */
    JavaType type(Class clazz) {
        return MAPPER.constructType(clazz);
    }
}
