/*
 * Persisted account profile for the signed-in user, filled from JSON through Gson field names.
 * Only birthday, email and device physical address pass through Crypto. encrypt() and decrypt()
 * transform exactly these three fields in place, and every other field stays plain text. Equality
 * and hash code depend on userId alone, so two records for the same account compare equal whatever
 * their other fields hold.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;
import com.dorbetec.library.android.standard.util.Crypto;
import com.dorbetec.rajaampat.SamsungPayApplication;

import java.util.Objects;

@Table
public class SamsungAccountUser {
    Long id;

    @SerializedName("access_token")
    String accessToken;

    @SerializedName("client_id")
    String clientId;

    @SerializedName("device_physical_address_text")
    String devicePhysicalAddressText;

    @SerializedName("api_server_url")
    String apiServerUrl;

    @SerializedName("samsung_account_id")
    String userId;

    @SerializedName("cc")
    String country3Name;

    @SerializedName("mcc")
    String mcc;

    @SerializedName("birthdate")
    String birthday;

    @SerializedName("authServerUrl")
    String authServerUrl;

    /**
     * The account key maps to email_id, which is read and written through getEmail and setEmail.
     */
    @SerializedName("samsung_account")
    String email_id;

    @SerializedName("name")
    String name;

    @SerializedName("user_display_name")
    String userDisplayName;

    @SerializedName("family_name")
    String familyName;

    @SerializedName("given_name")
    String givenName;

    @SerializedName("additional_name")
    String additionalName;

    @SerializedName("gender_type")
    String genderType;

    @SerializedName("receive_email_text")
    String receiveEmail;

    @SerializedName("receive_phone_text")
    String receivePhone;

    public SamsungAccountUser() {

    }

    public String getEmail() {
        return email_id;
    }

    public void setEmail(String emailAddress) {
        this.email_id = emailAddress;
    }

    public String getDevicePhysicalAddressText() {
        return devicePhysicalAddressText;
    }

    public void setDevicePhysicalAddressText(String address) {
        this.devicePhysicalAddressText = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String bday) {
        this.birthday = bday;
    }

    /**
     * Decrypts in place and returns this, so the same object is changed rather than a copy made.
     * encrypt and decrypt must alternate, because calling either one twice transforms the values
     * twice.
     */
    public SamsungAccountUser decrypt() {
        this.birthday = Crypto.getInstance(SamsungPayApplication.getContext()).decrypt(this.birthday);
        this.email_id = Crypto.getInstance(SamsungPayApplication.getContext()).decrypt(this.email_id);
        this.devicePhysicalAddressText = Crypto.getInstance(SamsungPayApplication.getContext()).decrypt(this.devicePhysicalAddressText);
        return this;
    }

    /**
     * Encrypts the same three fields in place. Email comes first here but birthday comes first in
     * decrypt; this is harmless because each field is handled on its own.
     */
    public SamsungAccountUser encrypt() {
        this.email_id = Crypto.getInstance(SamsungPayApplication.getContext()).encrypt(this.email_id);
        this.birthday = Crypto.getInstance(SamsungPayApplication.getContext()).encrypt(this.birthday);
        this.devicePhysicalAddressText = Crypto.getInstance(SamsungPayApplication.getContext()).encrypt(this.devicePhysicalAddressText);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for userId
     *
     * @return the userId
     */

    public String getUserId() {
        return userId;
    }

    /**
     * Getter for clientId
     *
     * @return the clientId
     */

    public String getClientId() {
        return clientId;
    }

    /**
     * Getter for accessToken
     *
     * @return the accessToken
     */

    public String getAccessToken() {
        return accessToken;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setAdditionalName(String additionalName) {
        this.additionalName = additionalName;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Stores the three sensitive values through their setters exactly as given, so they stay plain
     * until encrypt() is called. id, userDisplayName, familyName, givenName, additionalName,
     * genderType, receiveEmail and receivePhone are left null.
     */
    public SamsungAccountUser(String accessToken, String clientId, String devicePhysicalAddressText, String apiServerUrl, String userId, String country3Name, String mcc, String bday, String authServerUrl, String emailAddress, String name) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.setDevicePhysicalAddressText(devicePhysicalAddressText);
        this.setBirthday(bday);
        this.setEmail(emailAddress);
        this.apiServerUrl = apiServerUrl;
        this.userId = userId;
        this.country3Name = country3Name;
        this.mcc = mcc;
        this.authServerUrl = authServerUrl;
        this.name = name;
    }

    /**
     * Requires the same runtime class, so an instance of a subclass never equals an instance of
     * this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SamsungAccountUser samsungAccountUser = (SamsungAccountUser) o;
        // A null userId on the other object makes the two unequal even when this userId is also
        // null. Two records without a userId are therefore equal only when they are the same
        // instance.
        if (samsungAccountUser.userId == null) return false;
        return samsungAccountUser.userId.equals(this.userId);
    }

    @Override
    public int hashCode() {
        // Hashes userId alone, which keeps it consistent with equals. A null userId hashes to 31
        // for every such record.
        return Objects.hash(userId);
    }
}
