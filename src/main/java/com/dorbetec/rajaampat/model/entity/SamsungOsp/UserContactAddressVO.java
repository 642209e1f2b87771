/*
 * Maps one userContactAddressVO XML element with Simple XML. SamsungOsp collects repeated inline
 * occurrences into a list, so a user can have several addresses, and all fields are optional
 * strings.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userContactAddressVO")
public class UserContactAddressVO {

    @Element(name = "postOfficeBoxNumberText", required = false)
    public String postOfficeBoxNumberText;

    /**
     * Held as text, so sorting addresses by number needs parsing first; compared as strings, "10"
     * comes before "9".
     */
    @Element(name = "addressTypeSequence", required = false)
    public String addressTypeSequence;

    @Element(name = "addressLocationTypeText", required = false)
    public String addressLocationTypeText;

    @Element(name = "addressTypeText", required = false)
    public String addressTypeText;

    @Element(name = "addressTypeDetailText", required = false)
    public String addressTypeDetailText;

    /**
     * The flag is kept as raw text, so choosing a preferred address means comparing this string.
     */
    @Element(name = "preferenceAddressTypeYNFlag", required = false)
    public String preferenceAddressTypeYNFlag;

    @Element(name = "streetText", required = false)
    public String streetText;

    @Element(name = "localityText", required = false)
    public String localityText;

    @Element(name = "regionText", required = false)
    public String regionText;

    @Element(name = "postalCodeText", required = false)
    public String postalCodeText;

    @Element(name = "extendedAddress", required = false)
    public String extendedAddress;
}
