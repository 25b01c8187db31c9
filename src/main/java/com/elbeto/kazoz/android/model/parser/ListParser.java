package com.elbeto.kazoz.android.model.parser;

import com.fasterxml.jackson.databind.JavaType;

import java.util.List;

/**
 * Reads a JSON array into a List of the given class, as BeanParser does for one bean. No text or
 * bad JSON gives null.
 */
public class ListParser extends BeanParser {

    @Override
    JavaType type(Class clazz) {
        return MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
    }
}
