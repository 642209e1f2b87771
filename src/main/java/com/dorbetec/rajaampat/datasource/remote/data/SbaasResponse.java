package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the older SBaaS routes, and the home of the item shapes those routes share.
 */
public class SbaasResponse {

    /**
     * A payment issuer of the update-cards request. Nothing in the app fills one yet, so it
     * declares no fields.
     */
    public static class Issuer {
    }

    /**
     * One page of the get-started ads pager.
     */
    public static class Banner {

        @SerializedName("id")
        int id;

        @SerializedName("title")
        String title;

        @SerializedName("message")
        String message;

        @SerializedName("image_url")
        String imageUrl;

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
