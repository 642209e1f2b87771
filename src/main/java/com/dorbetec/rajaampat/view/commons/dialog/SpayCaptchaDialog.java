/*
 * Dialog that shows a generated captcha image with an input field for the answer. Each show()
 * draws a new captcha, clears the field, raises the soft keyboard and resets the info line, while
 * the refresh button redraws the image without touching the input. The caller supplies the
 * positive button, checks the answer with isValid() and calls showErrorInfo() on a mismatch.
 * Pressing the keyboard's done action clicks the positive button.
 */
package com.dorbetec.rajaampat.view.commons.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.TextCaptcha;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.Objects;

public class SpayCaptchaDialog extends SpayDialog {
    private ImageView dialogImageView;
    private EditText editText;
    private TextCaptcha captcha;
    private SpayTextView infoTextView;
    private String infoString;
    private String errorString;

    public SpayCaptchaDialog(Context context) {
        super(context);

        captcha = new TextCaptcha(800, 400);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_captcha, null);
        ((SpayTextView) view.findViewById(R.id.captcha_title)).setText(R.string.title_capcha_dialog, Commons.fontSamsungOne700());
        dialogImageView = view.findViewById(R.id.dialog_imageview);
        editText = view.findViewById(R.id.dialog_et);
        editText.setTypeface(Commons.fontSamsungOne400());
        infoTextView = view.findViewById(R.id.tv_info_dialog);
        ImageView refreshButton = view.findViewById(R.id.refresh_captcha_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redrawCaptcha();
            }
        });

        errorString = context.getResources().getString(R.string.error_capcha_dialog);
        infoString = context.getResources().getString(R.string.sub_title_capcha_dialog);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // getButton only finds buttons once the dialog has been created, which show()
                    // does. This class adds no positive button, so the caller must have set one.
                    SpayCaptchaDialog.this.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    return true;
                }
                return false;
            }
        });
        editText.requestFocus();

        setView(view);
        setCancelable(true);
    }

    @Override
    public void show() {
        captcha.generateRandomCaptcha();
        dialogImageView.setImageBitmap(captcha.getImage());
        editText.setText("");
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        infoTextView.setText(infoString, Commons.fontSamsungOne400());
        infoTextView.setTextColor(Color.parseColor("#000000"));
        // State is reset before super.show(), so reopening the dialog never shows an earlier error
        // or answer.
        super.show();

    }

    public void showErrorInfo() {
        infoTextView.setText(errorString, Commons.fontSamsungOne400());
        infoTextView.setTextColor(Color.parseColor("#FF0000"));
        // The input is cleared so the next try starts empty; the old captcha image stays until
        // redrawCaptcha or show runs.
        editText.getText().clear();
    }

    public void redrawCaptcha() {
        captcha.generateRandomCaptcha();
        dialogImageView.setImageBitmap(captcha.getImage());
    }

    public boolean isValid() {
        // The comparison ignores case, so an answer typed in either case matches.
        return captcha.getText().equalsIgnoreCase(editText.getText().toString());
    }

}
