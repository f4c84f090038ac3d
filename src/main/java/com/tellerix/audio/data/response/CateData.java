/*
 * Immutable pair of id and name, set only through the constructor since neither field has a
 * setter.
 */
package com.tellerix.audio.data.response;

/**
 * A white-noise category.
 */
public class CateData {
    private String id;
    private String name;

    public CateData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
