package com.dorbetec.rajaampat.model.entity;

/**
 * One card of an Unregister request. Nothing in the app fills one yet, so it declares no fields.
 */
public class UnregCard {
}
