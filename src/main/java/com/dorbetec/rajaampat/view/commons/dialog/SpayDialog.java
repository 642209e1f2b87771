/*
 * AlertDialog base that restyles the platform dialog's title, message, buttons and an optional
 * loading text with the app's typefaces and sizes. show() must create and display the dialog
 * before setFont runs, because the text views only exist once the layout is built. Subclasses set
 * content through the pass-through setters and the positive and negative helpers. The nested
 * Builder wraps one dialog and forwards to those same methods. Sizes are in dip: 16 for the title,
 * 14 for the message and 15 for buttons.
 */
package com.dorbetec.rajaampat.view.commons.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

public class SpayDialog extends AlertDialog {
    private static final int TEXT_SIZE_TITLE = 16;
    private static final int TEXT_SIZE_BODY = 14;
    private static final int TEXT_SIZE_BUTTON = 15;

    /**
     * The context-only and theme constructors use SpayBaseDialog or the given style; the
     * cancelable constructor uses the platform default theme.
     */
    public SpayDialog(Context context) {
        super(context, R.style.SpayBaseDialog);
    }

    public SpayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SpayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * These overrides only forward to AlertDialog.
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    /**
     * Fills the standard positive slot, which the layout exposes as android.R.id.button1; the
     * negative slot is button2.
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        super.setCancelable(isCancelable);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void show() {
        // create() builds the content views, and setFont runs after super.show() so its styling is
        // applied last.
        create();
        super.show();
        setFont();
    }

    private void setFont() {
        // The title view id belongs to the platform and is looked up by name. getIdentifier
        // returns 0 when it is absent, and then the title keeps its theme style.
        int titleId = getContext().getResources().getIdentifier("alertTitle", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTypeface(Commons.fontSamsungOne700(), Typeface.BOLD);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_TITLE);
            }
        }

        try {
            // Only layouts that contain loading_text have this view. Elsewhere findViewById
            // returns null, the call throws and the catch logs it.
            SpayTextView loadingText = findViewById(R.id.loading_text);
            loadingText.setText(R.string.loading, Commons.fontSamsungOne400());
            loadingText.setTypeface(Commons.fontSamsungOne400());
        } catch (Exception e) {
            Commons.logError("Not Showing loading dialog");
        }


        try {
            TextView messageText = findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setTypeface(Commons.fontSamsungOne400());
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_BODY);
            }

            // One try block covers the message and both buttons, so if the button1 lookup fails,
            // button2 is left unstyled as well.
            Button button1 = findViewById(android.R.id.button1);
            button1.setTypeface(Commons.fontSamsungOne400());
            button1.setTextColor(Color.parseColor("#013C8B"));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_BUTTON);

            Button button2 = findViewById(android.R.id.button2);
            button2.setTypeface(Commons.fontSamsungOne400());
            button2.setTextColor(Color.parseColor("#013C8B"));
            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_BUTTON);
        } catch (Exception e) {
            Commons.logError("setFont ", e.getMessage());
        }
    }

    public static class Builder {
        /**
         * Each Builder creates one dialog up front with the SpayBaseDialog style, and every setter
         * changes it directly.
         */
        private SpayDialog spayDialog;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            this.spayDialog = new SpayDialog(context, R.style.SpayBaseDialog);
        }

        public Builder setTitle(String title) {
            spayDialog.setTitle(title);
            return this;
        }

        public Builder setTitle(int titleId) {
            spayDialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(String content) {
            spayDialog.setMessage(content);
            return this;
        }

        public Builder setMessage(int contentId) {
            // Resource-id setters resolve strings with the Builder's context before forwarding
            // them.
            spayDialog.setMessage(context.getResources().getString(contentId));
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            spayDialog.setPositiveButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            spayDialog.setPositiveButton(context.getResources().getString(textId), listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            spayDialog.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {

            spayDialog.setNegativeButton(context.getResources().getString(textId), listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            spayDialog.setOnCancelListener(cancelListener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            spayDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Shows and returns the same dialog each time; a second call reuses it instead of building
         * another.
         */
        public SpayDialog show() {
            spayDialog.show();
            return spayDialog;
        }
    }
}
