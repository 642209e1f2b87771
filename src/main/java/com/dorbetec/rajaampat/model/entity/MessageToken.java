/*
 * Wraps a single message_token string in a public field.
 */
package com.dorbetec.rajaampat.model.entity;

public class MessageToken {
    public String message_token;
}
