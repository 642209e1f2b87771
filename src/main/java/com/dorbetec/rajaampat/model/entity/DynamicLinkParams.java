/*
 * Route and data string pair, serialized by Gson under the keys "route" and "data". toString
 * prints both values quoted.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

public class DynamicLinkParams {
    @SerializedName("route")
    private String mRoute;

    @SerializedName("data")
    private String mData;

    /**
     * Both values are stored as given, with no null check.
     */
    public DynamicLinkParams(String route, String data) {
        mRoute = route;
        mData = data;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    @Override
    public String toString() {
        return "DynamicLinkParams{" +
                "mRoute='" + mRoute + '\'' +
                ", mData='" + mData + '\'' +
                '}';
    }
}
