/*
 * Actions for the delete-account settings screen: show the profile, delete the account, open card
 * management and sign out.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

/**
 * Presenter for deleteAccount
 */
@Background
public interface DeleteAccountSettingPresenter {

    void loadContent();

    void deleteAccount();

    void openSamsungCardCardManagement();

    void signOut();

}
