package com.dorbetec.rajaampat.model.entity;

/**
 * Body of the register-card request. Nothing in the app fills one yet, so it declares no fields.
 */
public class UserCard {
}
