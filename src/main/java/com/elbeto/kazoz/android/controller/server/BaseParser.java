/*
 * Base for parsers that RestWebService creates reflectively to turn response text into objects.
 */
package com.elbeto.kazoz.android.controller.server;

public abstract class BaseParser {

    protected abstract Object parse(Class clazz, String jsonString);

}
