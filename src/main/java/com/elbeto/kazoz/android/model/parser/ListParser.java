package com.elbeto.kazoz.android.model.parser;

import com.elbeto.kazoz.android.controller.server.BaseParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * Reads a JSON array into a List of the given class, like BeanParser does for one bean. No text or
 * bad JSON gives null.
 */
public class ListParser extends BaseParser {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public Object parse(Class clazz, String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return MAPPER.readValue(jsonString, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
