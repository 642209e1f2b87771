/*
 * Maps the userBaseVO XML element that SamsungOsp requires: the user's names, contact targets,
 * join details, consent and validation flags, locale and status codes, plus a nested
 * individual-profile element. Simple XML treats every element as optional. Most values, including
 * the flag and date-time fields, stay as unparsed strings, so callers must interpret them; the
 * status and type codes are the only ints.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userBaseVO")
public class UserBaseVO {

    @Element(name = "userName", required = false)
    public String userName;

    @Element(name = "userDisplayName", required = false)
    public String userDisplayName;

    @Element(name = "userBaseIndividualVO", required = false)
    public UserBaseIndividualVO userBaseIndividualVO;

    @Element(name = "receiveSMSPhoneNumberText", required = false)
    public String receiveSMSPhoneNumberText;

    @Element(name = "receiveEmailText", required = false)
    public String receiveEmailText;

    @Element(name = "advertisementAcceptYNFlag", required = false)
    public String advertisementAcceptYNFlag;

    /**
     * The two join-time fields are stored separately as text, and nothing here checks that they
     * agree.
     */
    @Element(name = "joinDateTimeSec", required = false)
    public String joinDateTimeSec;

    @Element(name = "joinDatetime", required = false)
    public String joinDatetime;

    @Element(name = "joinChannelDetailCode", required = false)
    public String joinChannelDetailCode;

    @Element(name = "joinChannelCode", required = false)
    public String joinChannelCode;

    @Element(name = "emailValidationYNFlag", required = false)
    public String emailValidationYNFlag;

    @Element(name = "emailValidationDatetime", required = false)
    public String emailValidationDatetime;

    @Element(name = "emailReceiveYNFlag", required = false)
    public String emailReceiveYNFlag;

    @Element(name = "userLocalTimezoneCode", required = false)
    public String userLocalTimezoneCode;

    @Element(name = "foreignerYNFlag", required = false)
    public String foreignerYNFlag;

    @Element(name = "languageCode", required = false)
    public String languageCode;

    /**
     * Primitive int, so an absent element leaves 0, which cannot be told apart from an explicit 0.
     */
    @Element(name = "userStatusCode", required = false)
    public int userStatusCode;

    @Element(name = "countryCode", required = false)
    public String countryCode;

    @Element(name = "checkEmailValidation", required = false)
    public String checkEmailValidation;

    /**
     * Like userStatusCode, an absent element reads as 0.
     */
    @Element(name = "userTypeCode", required = false)
    public int userTypeCode;

    @Element(name = "dataCollectionAccepted", required = false)
    public String dataCollectionAccepted;

    @Element(name = "onwardTransferAccepted", required = false)
    public String onwardTransferAccepted;
}
