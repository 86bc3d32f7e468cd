package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's point of interest near a fix.
 */
public class Poi {

    private String id;
    private String name;

    public Poi(String id, String name) {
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
