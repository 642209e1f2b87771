/*
 * Simple XML mapping with one sbaasId element, held as a nullable Long.
 */
package com.dorbetec.rajaampat.model.entity;

import org.simpleframework.xml.Element;

public class SamsungCardBriCardStatusRequest {
    @Element(name = "sbaasId")
    public Long sbaasId;
}
