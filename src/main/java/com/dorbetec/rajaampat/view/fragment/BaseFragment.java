package com.dorbetec.rajaampat.view.fragment;

import android.content.Context;
import android.content.Intent;

import com.dorbetec.framework.android.base.AppFragment;

/**
 * Base for the app's fragments. It tracks whether the fragment is attached to its host and gives
 * the hooks the host activity calls on its fragments; each hook does nothing unless a fragment
 * overrides it.
 */
public class BaseFragment extends AppFragment {

    /**
     * True from onAttach until onDetach.
     */
    protected boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Called by the host when the user asks to retry after a connection error.
     */
    public void onRetryProccess() {
    }

    /**
     * Called by the host when new promotions have been loaded.
     */
    public void onPromotionResult() {
    }

    /**
     * A new intent delivered to the host activity.
     */
    protected void onNewIntent(Intent intent) {
    }
}
