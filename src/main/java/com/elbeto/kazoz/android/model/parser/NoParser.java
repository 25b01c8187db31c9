/*
 * Parser that skips parsing: parse ignores the requested class and returns the raw response text
 * unchanged.
 */
package com.elbeto.kazoz.android.model.parser;

import com.elbeto.kazoz.android.controller.server.BaseParser;

public class NoParser extends BaseParser {

    @Override
    protected Object parse(Class p_class, String p_content) {
        return p_content;
    }
}
