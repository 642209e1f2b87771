/*
 * Maps one userWorkHistoryVO XML element into optional strings through Simple XML, and SamsungOsp
 * gathers repeated inline entries into a list of work-history records.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userWorkHistoryVO")
public class UserWorkHistoryVO {

    @Element(name = "workHistorySequence", required = false)
    public String workHistorySequence;

    @Element(name = "jobTitle", required = false)
    public String jobTitle;

    @Element(name = "companyName", required = false)
    public String companyName;

    @Element(name = "companyUnitText", required = false)
    public String companyUnitText;
}
