/*
 * Declares the server calls made for a signed-in user: provisioning, card register and unregister,
 * sign-out, account deletion, push-token registration and card updates. In the implementation
 * shown, the hit methods return the HTTP status code, or -1 with an error message.
 */
package com.dorbetec.rajaampat.interactor;

import android.util.SparseArray;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.model.entity.Unregister;
import com.dorbetec.rajaampat.model.entity.UserCard;

import java.util.Date;
import java.util.List;

@Background
public interface SamsungPayServerInteractor {
    boolean doProvisioning(SamsungAccountUser samsungAccountUser, Date birthday);

    boolean reProvisioning(SamsungAccountUser samsungAccountUser);

    SparseArray<String> hitUnregCard(Unregister unregCard);

    SparseArray<String> hitRegisterCard(UserCard userCard);

    SparseArray<String> hitSignOut();

    SparseArray<String> hitDeleteAccount();

    void registerFCMToken();

    boolean sendFCMToken(String fcmToken);
    
    boolean updateCard(List<SbaasResponse.Issuer> cardid, String FCMtoken);
}
