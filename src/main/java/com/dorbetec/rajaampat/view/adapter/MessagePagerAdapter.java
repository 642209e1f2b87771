/*
 * Backs a horizontal pager of message cards from one list of MessagePagerItem values: an optional
 * apps-update card kept at index 0, issuer-setup and notice cards, and a view-more tile. Both
 * getView and instantiateItem build a fresh page through initViewInAdapter. That method also
 * records the container's measured width, which getPageHalfWidth later uses to size pages on large
 * devices. Taps are passed to the MessagePagerActionListener given at construction. Because
 * getItemPosition answers POSITION_NONE, each notifyDataSetChanged from addUpdateCard,
 * removeUpdateItem or onIsFoldAble rebuilds every page.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nakama.arraypageradapter.ArrayViewPagerAdapter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.AppsUpdate;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.MessagePagerItem;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.Notice;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.SetupIssuer;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.ViewMore;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayCommon;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MessagePagerAdapter extends ArrayViewPagerAdapter<MessagePagerItem> {

    /**
     * Callbacks for card taps; every click handler checks the listener for null before calling it,
     * so with a null listener the cards do nothing when tapped.
     */
    public interface MessagePagerActionListener {
        void onNoticeClicked(Notice item);
        void onSetupIssuerClicked(int code);
        void onAppsUpdateClicked();
        void onViewMoreClicked();
    }

    /**
     * Starts as the same list handed to the superclass and is changed in place by addUpdateCard
     * and removeUpdateItem; getCount, getPageWidth and page building all read it by position.
     */
    private List<MessagePagerItem> items;
    private MessagePagerActionListener listener;
    private Context context;
    /**
     * Measured pager width in pixels, taken on each page build; it stays 0 until the first page is
     * built, which sends getPageHalfWidth to its 0.5 fallback.
     */
    private int containerWidth;
    /**
     * Incremented each time a Notice page is built, including rebuilds after notifyDataSetChanged,
     * and never decremented; isListAvailable only tests it for greater than zero.
     */
    private int noticesSize;

    public MessagePagerAdapter(Context context, MessagePagerActionListener listener, List<MessagePagerItem> items) {
        super(items);
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.noticesSize = 0;
    }

    /**
     * Inserts the update card at index 0 so it becomes the first page; if one is already at index
     * 0 the method returns early, so repeated calls do not stack duplicates. A null list is first
     * replaced with a new one.
     */
    public void addUpdateCard() {
        if (items == null) {
            items = new ArrayList<>();
        } else if (!items.isEmpty() && items.get(0) instanceof AppsUpdate) {
            return;
        }
        items.add(0, new AppsUpdate());
        notifyDataSetChanged();
    }

    /**
     * Removes the update card only when it sits at index 0, the only place addUpdateCard puts it;
     * a null or empty list, or any other first item, leaves the pager unchanged.
     */
    public void removeUpdateItem() {
        Timber.d("shlh remove items :%s", items);

        if (items != null) Timber.d("shlh remove items size:%s", items.size());

        if (items == null || items.isEmpty()) return;

        MessagePagerItem removeMessagePagerItem = items.get(0);
        if (!(removeMessagePagerItem instanceof AppsUpdate)) return;

        Timber.d("shlh items is update");

        try {
            // remove(Object) drops the first element equal to the card read at index 0; an
            // IndexOutOfBoundsException from the list is logged rather than thrown.
            items.remove(removeMessagePagerItem);
            notifyDataSetChanged();
            Timber.d("shlh items remove complete");
        } catch (IndexOutOfBoundsException e) {
            Timber.d("shlh remove exception: %s", e.getMessage());
            Timber.e(e);
        }
    }

    /**
     * The fold status is not read; the refresh alone makes every page rebuild and query
     * isLargeDevice and getPageWidth again for the new screen state.
     */
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus foldStatus) {
        notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int position) {
        MessagePagerItem data = items.get(position);
        if (data instanceof ViewMore) {
            return 0.3206751f;
        } else {
            // if isLarge device
            if (SpayCommon.isLargeDevice(context)) {
                // Half width by xdp
                return getPageHalfWidth();
            }
            return super.getPageWidth(position);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, MessagePagerItem data, int position) {
        return initViewInAdapter(inflater, container, data, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both routes lead to initViewInAdapter, which reads the item from items by position and
        // inflates with the adapter's context, so no inflater or data is needed here.
        return initViewInAdapter(null, container, null, position);
    }

    /**
     * Fraction at which two pages plus the 8dp gap fill the container minus its two 16dp side
     * margins. For example, a 1000px container where 16dp is 32px and 8dp is 16px gives (1000 - 64
     * - 16) / 2 / (1000 - 64) = 460 / 936, about 0.49.
     */
    private float getPageHalfWidth() {
        // Without a measured width or a context this falls back to an even half.
        if (containerWidth == 0 || context == null) {
            return 0.5f;
        }
        final float horizontalMargin = context.getResources().getDimension(R.dimen.common_dp_16);
        final float paddingBetweenPage = context.getResources().getDimension(R.dimen.common_dp_8);

        return (containerWidth - (horizontalMargin * 2) - paddingBetweenPage) / (float) 2
                / (containerWidth - (horizontalMargin * 2));
    }

    private View initViewInAdapter(LayoutInflater inflater, ViewGroup container, MessagePagerItem data, int position) {
        // Recorded first, so getPageWidth calls made after this page is created size pages against
        // the current container.
        containerWidth = container.getMeasuredWidth();
        ViewGroup layout;
        MessagePagerItem item = items.get(position);

        // The view-more tile uses its own layout and the whole tile is clickable; every other item
        // type shares the card layout below.
        if (item instanceof ViewMore) {
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_messages_more, container, false);
            layout.setOnClickListener((root) -> {
                if (listener != null) listener.onViewMoreClicked();
            });
            SpayTextView viewMore = layout.findViewById(R.id.view_more_text);
            viewMore.setText(R.string.card_view_more, Commons.fontSamsungOne700(), 1);
        } else {
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_pager_messages_card, container, false);
            View clCardLayout = layout.findViewById(R.id.cl_message_card_background);
            ImageView ivTitleImage = layout.findViewById(R.id.iv_message_card_title_icon);
            SpayTextView tvTitle = layout.findViewById(R.id.tv_message_card_title);
            SpayTextView tvBodyText = layout.findViewById(R.id.tv_message_card_body);
            ImageView ivPicture = layout.findViewById(R.id.iv_message_card_picture);
            SpayTextView tvNoticeTime = layout.findViewById(R.id.tv_message_card_notice_time);
            View clCardButtonLayout = layout.findViewById(R.id.cl_message_card_button_layout);
            SpayTextView tvCardButton = layout.findViewById(R.id.tv_message_card_button_text);
            ImageView ivButtonBackground = layout.findViewById(R.id.iv_message_card_button_bg);

            // Large devices get two body lines and smaller dp-based text and button heights; other
            // devices get three lines and the messages_* sizes.
            if (SpayCommon.isLargeDevice(context)) {
                tvBodyText.setLines(2);
                tvBodyText.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.common_dp_7));
                tvTitle.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.common_dp_8));
                tvNoticeTime.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.common_dp_6));
                tvCardButton.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.common_dp_6));
                ViewGroup.LayoutParams lp;
                lp = ivButtonBackground.getLayoutParams();
                lp.height = (int) Commons.getDimension(context, R.dimen.common_dp_15);
                ivButtonBackground.setLayoutParams(lp);

            } else {
                tvBodyText.setLines(3);
                tvBodyText.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.messages_11));
                tvTitle.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.messages_12));
                tvNoticeTime.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.messages_10));
                tvCardButton.setTextSize(Commons.getDimensionNonPixel(context, R.dimen.messages_10));
                ViewGroup.LayoutParams lp;
                lp = ivButtonBackground.getLayoutParams();
                lp.height = (int) Commons.getDimension(context, R.dimen.message_card_content_button);
                ivButtonBackground.setLayoutParams(lp);
            }

            // Each card type sets its background, icon, title and body; update and setup cards
            // hide the picture and make the time INVISIBLE, which keeps its space, and take taps
            // through the button area.
            if (item instanceof AppsUpdate) /* Apps Update */ {
                clCardLayout.setBackgroundResource(R.drawable.card_update);
                ivTitleImage.setImageResource(R.drawable.ic_messages_update);
                tvTitle.setText(R.string.card_update_title, Commons.fontSamsungOne400());
                tvBodyText.setText(R.string.card_update_body_1, Commons.fontSamsungOne400());
                ivPicture.setVisibility(View.GONE);
                tvNoticeTime.setVisibility(View.INVISIBLE);
                tvCardButton.setText(R.string.card_update_button, Commons.fontSamsungOne400());
                clCardButtonLayout.setOnClickListener((root) -> {
                    if (listener != null) listener.onAppsUpdateClicked();
                });
            } else if (item instanceof SetupIssuer) /* Issuer Setup */ {
                clCardLayout.setBackgroundResource(R.drawable.card_issuer_setup);
                ivTitleImage.setImageResource(R.drawable.ic_messages_setup);
                tvTitle.setText(R.string.app_name, Commons.fontSamsungOne400());
                tvBodyText.setText(R.string.samsung_card_title, Commons.fontSamsungOne400());
                ivPicture.setVisibility(View.GONE);
                tvNoticeTime.setVisibility(View.INVISIBLE);
                tvCardButton.setText(R.string.wallet_card_setup_button, Commons.fontSamsungOne400());
                clCardButtonLayout.setOnClickListener((root) -> {
                    // The cast matches this branch's instanceof test, and this is the only branch
                    // that sets this listener.
                    SetupIssuer setupIssuer = (SetupIssuer) item;
                    if (listener != null) listener.onSetupIssuerClicked(setupIssuer.getCode());
                });

            } else if (item instanceof Notice) /* Notice Message */ {
                // Counted on every build, so the same notice counts again each time the pages are
                // recreated.
                noticesSize++;
                clCardLayout.setBackgroundResource(R.drawable.card_notice);
                ivTitleImage.setImageResource(R.drawable.ic_messages_notice);
                tvTitle.setText(R.string.card_notice_title, Commons.fontSamsungOne400());
                Notice notice = (Notice) item;
                tvBodyText.setText(notice.getMessageTitle(), Commons.fontSamsungOne400());
                ivPicture.setVisibility(View.VISIBLE);
                ivPicture.setImageResource(R.drawable.message_notice);

                tvNoticeTime.setVisibility(View.VISIBLE);
                tvNoticeTime.setText(((Notice) item).getDateInString(), Commons.fontSamsungOne400());
                // Notice cards hide the button area and make the whole card the tap target,
                // passing the notice itself to the listener.
                clCardButtonLayout.setVisibility(View.INVISIBLE);
                layout.setOnClickListener((root) -> {
                    if (listener != null) listener.onNoticeClicked(((Notice) item));

                });
            }
        }
        // The page adds itself to the container, as instantiateItem must do before it returns the
        // page object that destroyItem and isViewFromObject receive later.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so an identity comparison matches them.
        return view == object;
    }

    /**
     * True once at least one Notice page has been built since construction.
     */
    public boolean isListAvailable() {
        return noticesSize > 0 ? true : false;
    }

    // Force recreate view for notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        // Positions shift by one when the update card is added or removed, so no old page is
        // reused at a wrong index.
        return POSITION_NONE;
    }

}
