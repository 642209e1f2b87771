/*
 * A single method passes a title, a description and an image URL to the implementer.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface AboutViewCallback {

    void onLoadContent(String title, String description, String imgURL);

}
