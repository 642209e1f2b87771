/*
 * Maps an organization's registration number and representative contact details from the
 * userBaseOrganizationVO XML element through Simple XML, with every field an optional string.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userBaseOrganizationVO")
public class UserBaseOrganizationVO {
    /**
     * Stored as text, so leading zeros or separators in the number are kept exactly as sent.
     */
    @Element(name = "businessNumberText", required = false)
    public String businessNumberText;

    @Element(name = "representativeFirstName", required = false)
    public String representativeFirstName;

    @Element(name = "representativeLastName", required = false)
    public String representativeLastName;

    @Element(name = "representativePhoneNumberText", required = false)
    public String representativePhoneNumberText;

    @Element(name = "representativeURLText", required = false)
    public String representativeURLText;
}
