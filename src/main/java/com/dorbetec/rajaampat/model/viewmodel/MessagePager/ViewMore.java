/*
 * Pager item that holds no state; its type alone tells it apart from the other items.
 */
package com.dorbetec.rajaampat.model.viewmodel.MessagePager;

public class ViewMore extends MessagePagerItem{
}
