/*
 * Shows one message in detail. If the account interactor reports a changed account, it instead
 * starts MainActivity in a fresh task and closes this task's activities. Otherwise the message
 * comes from one of two sources: a notificationID extra, which the presenter resolves and returns
 * through onGetMessageDetailFromNotification, or a parcelable messageVM extra, whose fields are
 * shown directly. Both paths fill the same title, date, body and banner views and log the same
 * analytics event. A null message from the presenter shows an error dialog that closes the screen.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.squareup.picasso.Picasso;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.viewcallback.MessageDetailViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;
import com.dorbetec.rajaampat.presenter.MessageDetailPresenter;
import com.dorbetec.rajaampat.presenter.MessageDetailPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.commons.SpayImageView;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MessageDetailActivity extends BaseActivity implements MessageDetailViewCallback,
        SpayFoldAbleCallback {
    private SpayDialog connectionErrorDialog;

    private Toolbar toolbar;
    private SpayTextView titleToolbar;
    private MessageDetailPresenter messageDetailPresenter;

    SpayTextView messageVMTitle;

    SpayTextView messageVMPublishedDate;

    private SpayTextView htmlTextView;

    MessageVM messageVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setupActionBar(R.string.samsung_pay_messages_title_uppercase);
        SpayTextView notice = findViewById(R.id.message_detail_notice);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.message_detail_root_view));
        messageDetailPresenter = (MessageDetailPresenter)
                Factory.build().presenter(this, MessageDetailPresenterImpl.class);
        SamsungAccountInteractorImpl samsungAccountInteractor =
                new SamsungAccountInteractorImpl(getBaseContext());
        // On an account change, none of the views and not the error dialog are set up.
        // finishAffinity closes this activity together with those below it in the task.
        if (samsungAccountInteractor.isSamsungAccountChanged()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
        } else {
            notice.setTypeface(Commons.fontSamsungOne700());
            messageVMTitle = findViewById(R.id.message_detail_title);
            messageVMPublishedDate = findViewById(R.id.message_detail_published_date);
            htmlTextView = findViewById(R.id.message_detail_description);
            // -1 is the sentinel for no notification id, so a real id of -1 would be handled like
            // a missing one.
            long idMessageFromNotification = getIntent().getLongExtra("notificationID", (long) -1);
            Timber.d("idfromnotification = " + idMessageFromNotification);
            if (idMessageFromNotification != -1) {
                Timber.d("masuk idMessageFromNotification");
                messageDetailPresenter.requestMessageDetail(idMessageFromNotification);
            } else {
                // Without either extra, the screen keeps empty views and logs no analytics event.
                if (getIntent().getParcelableExtra("messageVM") != null) {
                    messageVM = getIntent().getParcelableExtra("messageVM");

                    // The description is set as given, without HTML parsing, unlike the
                    // notification path, which runs it through HtmlCompat.
                    htmlTextView.setText(messageVM.getMessageDescription());
                    // LinkMovementMethod makes the link spans in the text clickable.
                    htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    htmlTextView.setTypeface(Commons.fontSamsungOne400());
                    messageVMTitle.setText(messageVM.getMessageTitle(), Commons.fontSamsungOne400());
                    String publishedDate = Commons.getDate(messageVM.getMessagePublishedDate(),
                            this);
                    messageVMPublishedDate.setText(publishedDate, Commons.fontSamsungOne400());

                    SpayImageView image = findViewById(R.id.message_banner);
                    // A null or empty image URL hides the banner. Otherwise Picasso shows the
                    // placeholder until the image loads, and fit() scales the image to the view's
                    // measured size.
                    if (messageVM.getMessageImageUrl() == null || messageVM.getMessageImageUrl().isEmpty()) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load(messageVM.getMessageImageUrl())
                                .placeholder(R.drawable.placeholder_keen)
                                .fit()
                                .into(image);
                    }

                    Map<String, String> map = new HashMap<>();
                    // The id is logged as a decimal string, so 42 becomes "42".
                    map.put("messages_id", Long.toString(messageVM.getMessageId()));
                    AnalyticsTool.recordEvent("screen_message_detail", map);
                }
            }

            connectionErrorDialog = new SpayDialog(this, R.style.SpayBaseDialog);
            connectionErrorDialog.setTitle(R.string.network_connection_error_title);
            connectionErrorDialog.setMessage(getText(R.string.network_connection_error_body));
            // Not cancelable, so the only way out is OK, which also finishes the activity rather
            // than leaving an empty detail screen.
            connectionErrorDialog.setCancelable(false);
            connectionErrorDialog.setPositiveButton(getText(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onGetMessageDetailFromNotification(Message message) {
        if (message != null) {
            // Flag 0 is HtmlCompat's legacy mode, which separates block elements with blank lines.
            htmlTextView.setText(HtmlCompat.fromHtml(message.getDescription(), 0));
            htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
            htmlTextView.setTypeface(Commons.fontSamsungOne400());
            // The title uses the 700 face here, but the 400 face on the messageVM path.
            messageVMTitle.setText(message.getTitle(), Commons.fontSamsungOne700());
            String publishedDate = Commons.getDate(message.getPublishedDate(),
                    this);
            messageVMPublishedDate.setText(publishedDate, Commons.fontSamsungOne400());

            SpayImageView image = findViewById(R.id.message_banner);
            if (message.getImageUrl() == null || message.getImageUrl().isEmpty()) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(message.getImageUrl())
                        .placeholder(R.drawable.placeholder_keen)
                        .fit()
                        .into(image);
            }

            Map<String, String> map = new HashMap<>();
            map.put("messages_id", Long.toString(message.getId()));
            AnalyticsTool.recordEvent("screen_message_detail", map);
        } else {
            // A null message is treated as a failed load, and the dialog's OK finishes the
            // activity.
            connectionErrorDialog.show();
        }
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus isFlexEnable) {
        // Reports the fold status to analytics under this screen's name.
        AnalyticsTool.recordFlexModeEvent(isFlexEnable, "screen_message_detail");
    }
}
