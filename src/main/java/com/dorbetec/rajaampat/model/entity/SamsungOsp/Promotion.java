/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

public class Promotion {
}
