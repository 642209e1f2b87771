/*
 * Card holder for a wallet account card that switches among three stacked pages. It shows a setup
 * page when no public id is stored, and otherwise a main page with the stored name and balance.
 * The constructor and later wallet broadcasts both go through changePage, which reads the stored
 * preferences, shows one page and then broadcasts a menu-update intent. A toggle masks the balance
 * with asterisks, and its state is kept in a field so that a later page refresh keeps the balance
 * hidden.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.utility.DateTimeCurrencyUtils;
import com.dorbetec.rajaampat.utility.flag.FlagBank;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

import timber.log.Timber;

public class DanaCardView extends IssuerCardBase2 implements View.OnClickListener {
    /**
     * Three overlapping page roots; changePage leaves at most one of them visible.
     */
    private View mainPage, setupPage, defaultPage;
    private SpayTextView danaId, balanceNominal;
    private ImageView balanceButton;
    /**
     * Boxed flag that starts true in initRootPages. Both the toggle and changePage read it, so
     * refreshes respect the last choice.
     */
    private Boolean isBalanceVisible;

    public DanaCardView(Context context, View view) {
        super(context, view);
        // Must run before changePage, which dereferences the views looked up here.
        initRootPages();
        // An empty stored public id selects the setup page; any other value selects the main page.
        if (!Preferences.getDanaPublicId().isEmpty()) {
            changePage(FlagBank.MAIN_PAGE);
        } else {
            changePage(FlagBank.SETUP_PAGE);
        }
    }

    private void initRootPages() {
        setupPage = viewRoot.findViewById(R.id.card_dana_setup_root);
        mainPage = viewRoot.findViewById(R.id.card_dana_main_root);
        defaultPage = viewRoot.findViewById(R.id.card_dana_default_root);
        danaId = viewRoot.findViewById(R.id.dana_id);
        balanceNominal = viewRoot.findViewById(R.id.dana_balance);
        balanceButton = viewRoot.findViewById(R.id.dana_balance_visibility_button);
        isBalanceVisible = true;

        //Show default and setup pages, hide main page
        defaultPage.setVisibility(View.VISIBLE);
        setupPage.setVisibility(View.VISIBLE);
        mainPage.setVisibility(View.GONE);

        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first and the branch tests the new value. Hidden shows the
                // mask and the show icon, while visible re-reads the stored balance so it is
                // current and formats it as IDR.
                isBalanceVisible = !isBalanceVisible;
                if (!isBalanceVisible) {
                    balanceNominal.setText("***", Commons.fontSamsungOne400());
                    balanceButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_nominal_show));
                } else {
                    String balance = DateTimeCurrencyUtils.formatAmount(Preferences.getDanaBalance(), "IDR");
                    balanceNominal.setText(balance, Commons.fontSamsungOne400());
                    balanceButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_nominal_hide));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    public void onFoldStatus(SpayFoldDeviceManager.FoldStatus foldStatus) {
        View cardImage = viewRoot.findViewById(R.id.iv_issuer_card_bg);
        ViewGroup.LayoutParams cardParams = cardImage.getLayoutParams();

        if (foldStatus.isFoldingScreen()) {
            cardParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height_small);
            cardParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width_small);
        } else {
            cardParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height);
            cardParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width);
        }
        cardImage.setLayoutParams(cardParams);
    }

    /**
     * Only the resume and refresh keys act, and both re-pick the page from the stored public id.
     * Every other key is only logged.
     */
    public void actionFromWalletFragment(int broadcastKey, int broadcastValue) {
        Timber.d("alif - actionFromWalletFragment: keyId " + broadcastKey + " ; value " + broadcastValue);
        if (broadcastKey == FlagBank.WALLETFRAGMENT_ONRESUME || broadcastKey == FlagBank.REFRESH_CARD) {
            if (!Preferences.getDanaPublicId().isEmpty()) {
                changePage(FlagBank.MAIN_PAGE);
            } else {
                //Dana Setup
                if (Preferences.getDanaPublicId().isEmpty()) {
                    changePage(FlagBank.SETUP_PAGE);
                }
            }
        } else {
            Timber.d("actionFromWalletFragment: key id is not listed");
        }
    }


    /**
     * Sends a local broadcast with the update-menu key and value 1 after every page change. The
     * action and extra names must match whatever receiver registers for them.
     */
    private void updateMenuInWallet() {
        Intent intent = new Intent("broadcast_dana_card");
        intent.putExtra("broadcast_dana_key", FlagBank.UPDATE_MENU);
        intent.putExtra("broadcast_dana_value", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Hides all three pages first so that only the chosen one ends up visible. An unknown id
     * leaves every page hidden, including the default page, and the menu broadcast is still sent.
     */
    public void changePage(int pageId) {
        //Hide all page
        defaultPage.setVisibility(View.GONE);
        setupPage.setVisibility(View.GONE);
        mainPage.setVisibility(View.GONE);
        switch (pageId) {
            case FlagBank.SETUP_PAGE:
                setupPage.setVisibility(View.VISIBLE);
                break;
            case FlagBank.MAIN_PAGE:
                //Show Main Page
                mainPage.setVisibility(View.VISIBLE);
                // Set Dana name and balance
                danaId.setText(Preferences.getDanaName(), Commons.fontSamsungOne400());
                // The balance text honours the current toggle, so after a refresh a hidden balance
                // stays masked as ***.
                String balance = DateTimeCurrencyUtils.formatAmount(Preferences.getDanaBalance(), "IDR");
                this.balanceNominal.setText(isBalanceVisible ? balance : "***", Commons.fontSamsungOne400());
                break;
            default:
                break;


        }
        updateMenuInWallet();
    }

}
