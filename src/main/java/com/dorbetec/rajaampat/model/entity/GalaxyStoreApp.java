/*
 * Simple XML mapping of a <result> element holding a download URI, a result message, a version
 * code and a content size, all read as strings.
 */
package com.dorbetec.rajaampat.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result")
public class GalaxyStoreApp {
    @Element(name = "downloadURI")
    public String downloadURI;

    @Element(name = "resultMsg")
    public String message;

    @Element(name = "versionCode")
    public String versionCode;

    @Element(name = "contentSize")
    public String contentSize;
}
