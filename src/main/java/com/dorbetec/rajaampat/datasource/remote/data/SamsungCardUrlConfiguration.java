/*
 * Gson model in which configList is a JSON array of objects, each read as a string-to-string map.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SamsungCardUrlConfiguration {
    @SerializedName("configList")
    public List<HashMap<String, String>> configList;
}
