// Stand-in for AMap's 2D map SDK: an icon given by its drawable resource.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
