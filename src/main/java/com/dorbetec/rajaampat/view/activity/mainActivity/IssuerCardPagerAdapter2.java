/*
 * Shows one swipeable card page per issuer plus one extra page. Because the view type is the
 * position itself, onCreateViewHolder picks the card layout by position: 0 is the Samsung card, 1
 * is Dana, 2 is cscbank when the device has NFC or coming-soon otherwise, and any later position
 * is coming-soon. All setup happens when the holder is created, since binding is empty. The
 * adapter keeps the last holder of each kind in a field. The hosting code can then push
 * fold-status changes and wallet actions into those cards through the public forwarding methods.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.IssuerCode;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.ComingSoonCardView;
import com.dorbetec.rajaampat.view.commons.DanaCardView;
import com.dorbetec.rajaampat.view.commons.IssuerCardBase2;
import com.dorbetec.rajaampat.view.commons.SamsungCardCardView;

public class IssuerCardPagerAdapter2 extends RecyclerView.Adapter<IssuerCardBase2> {
    private final Context context;
    /**
     * Each field holds the holder most recently built for that card kind and is overwritten on
     * every new build. They are null until that card is first created, which is why every
     * forwarding method checks for null.
     */
    private CscbankCardView cscbankCardView;
    private DanaCardView danaCardView;
    private ComingSoonCardView comingSoonCardView;
    private SamsungCardCardView samsungCardCardView;
    /**
     * Read from Preferences in the constructor and replaced by foldStatusChanged; every newly
     * created holder is given this value.
     */
    private SpayFoldDeviceManager.FoldStatus foldStatus;

    public IssuerCardPagerAdapter2(Context context, View.OnClickListener samsungCardListener) {
        this.foldStatus = Preferences.getFoldScreenStatus();

        this.context = context;
        this.samsungCardListener = samsungCardListener;
    }

    /**
     * Attached to the Samsung card's button in onCreateViewHolder, through addSamsungCardListener.
     */
    private View.OnClickListener samsungCardListener;

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every page its own view type, so RecyclerView never reuses
        // one page's holder for another. For example, position 2 gives view type 2, which always
        // builds the cscbank or coming-soon card.
        return position;
    }

    @Override
    public IssuerCardBase2 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType){
            case 0: /** samsung card **/
                View samsungCard = inflater.inflate(R.layout.card_samsungcard, viewGroup, false);
                // Wired on the inflated view before it is wrapped in the holder.
                addSamsungCardListener(samsungCard);
                samsungCardCardView = new SamsungCardCardView(context, samsungCard);
                samsungCardCardView.onFoldStatus(foldStatus);
                return samsungCardCardView;
            case 1: /** dana **/
                View danaCard = inflater.inflate(R.layout.card_dana, viewGroup, false);
                danaCardView = new DanaCardView(context, danaCard);
                danaCardView.onFoldStatus(foldStatus);
                return danaCardView;
            case 2: /** cscbank **/
                // NFC support is checked each time this holder is created, not once per adapter.
                if (Commons.isDeviceHasNfc()) {
                    View cscbankCard = inflater.inflate(R.layout.card_cscbank, viewGroup, false);
                    cscbankCardView = new CscbankCardView(context, cscbankCard);
                    cscbankCardView.onFoldStatus(foldStatus);
                    return cscbankCardView;
                } else {
                    View comingSoonCard = inflater.inflate(R.layout.card_comingsoon, viewGroup, false);
                    comingSoonCardView = new ComingSoonCardView(context, comingSoonCard);
                    comingSoonCardView.onFoldStatus(foldStatus);
                    return comingSoonCardView;
                }
            // Covers positions 3 and above, which all show the same coming-soon card.
            default:
                View comingSoonCard = inflater.inflate(R.layout.card_comingsoon, viewGroup, false);
                comingSoonCardView = new ComingSoonCardView(context, comingSoonCard);
                comingSoonCardView.onFoldStatus(foldStatus);
                return comingSoonCardView;
        }
    }

    @Override
    public void onBindViewHolder(IssuerCardBase2 holder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(IssuerCardBase2 holder) {
        // isDestroy is false while the holder is attached and set to true when it is detached.
        holder.isDestroy = false;

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(IssuerCardBase2 holder) {
        holder.isDestroy = true;

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // One page more than the issuer count. If getTotalIssuer returned 3, positions would run 0
        // to 3, and position 3 would take the default coming-soon branch.
        return IssuerCode.getTotalIssuer() + 1;
    }

    public void foldStatusChanged(SpayFoldDeviceManager.FoldStatus fStatus) {
        // Stored so holders created later start with the new status. Only the cscbank and
        // coming-soon holders already held receive it now.
        foldStatus = fStatus;

        if (cscbankCardView != null) cscbankCardView.onFoldStatus(fStatus);

        if (comingSoonCardView != null) comingSoonCardView.onFoldStatus(fStatus);
    }

    /**
     * These overloads pass the action to the cscbank card. They do nothing while that card has not
     * been created.
     */
    public void actionForCscbankCardView(int videoState, int videoId) {
        if (cscbankCardView != null) cscbankCardView.actionFromWalletFragment(videoState, videoId);
    }

    public void actionForCscbankCardView(int videoState, String transactionId) {
        if (cscbankCardView != null)
            cscbankCardView.actionFromWalletFragment(videoState, transactionId);
    }

    public void actionForCscbankCardView(CscbankViewModel cscbankViewModel) {
        if (cscbankCardView != null) cscbankCardView.actionFromWalletFragment(cscbankViewModel);
    }

    public void addSamsungCardListener(View view) {
        // If the layout has no view with this id, findViewById returns null and no listener is
        // set.
        View button = view.findViewById(R.id.samsung_card_view);
        if (button != null) {
            button.setOnClickListener(samsungCardListener);
        }
    }

    /**
     * Passes the action to the Dana card, or does nothing if it has not been created yet.
     */
    public void actionForDanaCardView(int videoState, int videoId) {
        if (danaCardView != null) danaCardView.actionFromWalletFragment(videoState, videoId);
    }
}
