/*
 * Maps one userIdentificationVO XML element with Simple XML: a login identifier with its type,
 * calling code, authentication status and password change date. SamsungOsp collects these inline
 * into a list.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userIdentificationVO")
public class UserIndentificationVO {

    @Element(name = "loginID", required = false)
    public String loginID;

    @Element(name = "loginIDTypeCode", required = false)
    public String loginIDTypeCode;

    @Element(name = "countryCallingCode", required = false)
    public String countryCallingCode;

    /**
     * Primitive int, so an absent element reads as 0.
     */
    @Element(name = "userAuthenticationStatusCode", required = false)
    public int userAuthenticationStatusCode;

    @Element(name = "userPasswordChangeDate", required = false)
    public String userPasswordChangeDate;
}
