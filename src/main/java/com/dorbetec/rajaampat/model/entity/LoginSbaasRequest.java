package com.dorbetec.rajaampat.model.entity;

/**
 * Body of the app-login-v2 request. Nothing in the app sends one yet, so it declares no fields.
 */
public class LoginSbaasRequest {
}
