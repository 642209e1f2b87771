package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

/**
 * Presenter of  {@link HowToPresenter}
 */
@Background
public interface HowToPresenter {
}
