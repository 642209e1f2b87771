/*
 * Without @SerializedName, Gson maps the JSON key shouldForceMigrate straight to this field.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

public class CheckForceMigrateResponse {
    public boolean shouldForceMigrate;
}
