/*
 * Builder collects request parameters into an insertion-ordered map, and the CommonParams
 * constructor copies it, so later adds to the Builder don't reach a built instance. toString
 * prints the map as {key=value, ...}.
 */
package com.valmerix.retrofit2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an API request, in the order they were added.
 */
public class CommonParams {

    private final Map<String, Object> params;

    public CommonParams(Builder builder) {
        params = new LinkedHashMap<>(builder.params);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    public static class Builder {

        private final Map<String, Object> params = new LinkedHashMap<>();

        /**
         * Takes the value first, then its key.
         */
        public void add(Object value, String key) {
            // A repeated key replaces its value but keeps the position where it was first added.
            params.put(key, value);
        }
    }
}
