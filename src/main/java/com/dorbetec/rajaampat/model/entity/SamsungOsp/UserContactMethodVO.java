/*
 * Maps one userContactMethodVO XML element through Simple XML. SamsungOsp gathers repeated inline
 * occurrences into a list, and each entry holds one contact value with its type and location
 * descriptors.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userContactMethodVO")
public class UserContactMethodVO {

    @Element(name = "contactMethodValueText", required = false)
    public String contactMethodValueText;

    /**
     * Text rather than a number, so it compares as text unless it is parsed first.
     */
    @Element(name = "contactMethodTypeSequence", required = false)
    public String contactMethodTypeSequence;

    @Element(name = "contactMethodTypeText", required = false)
    public String contactMethodTypeText;

    @Element(name = "contactMethodTypeDetailText", required = false)
    public String contactMethodTypeDetailText;

    @Element(name = "contactMethodLocationTypeText", required = false)
    public String contactMethodLocationTypeText;

    @Element(name = "preferenceContactMethodYNFlag", required = false)
    public String preferenceContactMethodYNFlag;
}
