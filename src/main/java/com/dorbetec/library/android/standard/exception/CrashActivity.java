/*
 * Hosts the crash screen. On creation it inflates its layout and copies an optional message extra
 * from its launching intent into the arguments of a new CrashDialogFragment. It then shows that
 * fragment, which finishes this activity when it is dismissed.
 */
package com.dorbetec.library.android.standard.exception;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dorbetec.library.android.standard.R;

public class CrashActivity extends AppCompatActivity {
    /**
     * Intent extra key for the text to display, shared with CrashDialogFragment and ExceptionUtil.
     */
    public static final String EXTRA_MESSAGE = "extra_crash_message";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crash);
        Log.d(CrashActivity.class.getCanonicalName(), "--## CrashActivity");

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final CrashDialogFragment dialogFragment = new CrashDialogFragment();

        // Passing additional message to the CrashDialogFragment
        final Bundle args = getIntent().getExtras();
        // Without this extra the fragment gets no arguments and falls back to its default text.
        if (args != null && args.containsKey(EXTRA_MESSAGE)) {
            final Bundle fragmentArgs = new Bundle();

            fragmentArgs.putString(EXTRA_MESSAGE, args.getString(EXTRA_MESSAGE));
            dialogFragment.setArguments(fragmentArgs);
        }

        dialogFragment.show(fragmentManager, "Crash Fragment");
    }
}
