/*
 * Maps the userBaseIndividualVO element of a user's base profile with Simple XML. All seven fields
 * are optional strings, so absent elements are tolerated.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userBaseIndividualVO")
public class UserBaseIndividualVO {

    @Element(name = "givenName", required = false)
    public String givenName;

    @Element(name = "familyName", required = false)
    public String familyName;

    @Element(name = "additionalName", required = false)
    public String additionalName;

    @Element(name = "prefixName", required = false)
    public String prefixName;

    @Element(name = "genderTypeCode", required = false)
    public String genderTypeCode;

    /**
     * Kept as raw text, and no date format is checked here.
     */
    @Element(name = "birthDate", required = false)
    public String birthDate;

    @Element(name = "companyName", required = false)
    public String companyName;
}
