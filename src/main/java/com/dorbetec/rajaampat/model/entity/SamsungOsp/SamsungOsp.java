/*
 * Maps a UserVO XML document for the Simple XML library. It holds a required user ID and a
 * required base-profile element, followed by four optional groups of repeated elements for
 * identifications, contact methods, addresses and work history.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "UserVO")
public class SamsungOsp {

    /**
     * Required, so Simple XML fails to read a document that lacks userID.
     */
    @Element(name = "userID")
    public String userId;

    @Element(name = "userBaseVO")
    public UserBaseVO userBaseVO;

    /**
     * Inline means each userIdentificationVO element sits directly under UserVO with no wrapper
     * element, and the same holds for the three lists below.
     */
    @ElementList(required = false, name = "userIdentificationVO", inline = true)
    public List<UserIndentificationVO> userIdentificationVOList;

    @ElementList(required = false, name = "userContactMethodVO", inline = true)
    public List<UserContactMethodVO> userContactMethodVOList;

    @ElementList(required = false, name = "userContactAddressVO", inline = true)
    public List<UserContactAddressVO> userContactAddressVOList;

    @ElementList(required = false, name = "userWorkHistoryVO", inline = true)
    public List<UserWorkHistoryVO> userWorkHistoryVOList;
}
