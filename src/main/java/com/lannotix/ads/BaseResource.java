/*
 * Mutable pair of a location string and a numeric type, both set in the constructor and read
 * through getters.
 */
package com.lannotix.ads;

/**
 * Where a resource can be read (empty until it is there) and its type: 1 remote, 2 local.
 */
public abstract class BaseResource {
    public String location;
    public int type;

    public BaseResource(String location, int type) {
        this.location = location;
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }
}
