/*
 * Common ViewModel subtype for pager items; it adds no members, so subclasses share only this
 * type.
 */
package com.dorbetec.rajaampat.model.viewmodel.MessagePager;

import com.dorbetec.framework.android.commons.viewmodel.ViewModel;

public class MessagePagerItem extends ViewModel {
}
