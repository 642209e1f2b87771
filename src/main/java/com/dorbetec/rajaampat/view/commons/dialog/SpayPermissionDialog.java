/*
 * Explains requested permissions before asking for them, showing a list of permission descriptions
 * with Next and Cancel buttons. A static field tracks one dialog at a time: getInstance dismisses
 * a showing one before building its replacement, and onDetachedFromWindow clears the field. Next
 * passes the permission names to the Permission helper with request code 99. Cancel reports an
 * empty result array to the same listener.
 */
package com.dorbetec.rajaampat.view.commons.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.view.adapter.PermissionItemAdapter;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.Arrays;

public class SpayPermissionDialog extends SpayDialog {
    /**
     * Holds the dialog most recently built by getInstance; it is cleared when that dialog
     * detaches.
     */
    private static SpayPermissionDialog instance;

    public static SpayPermissionDialog getInstance(Context context, String[] permissionInfos, String[] permissions, Permission.PermissionListener permissionListener) {
        // A dismiss failure is logged, and the new dialog is built regardless.
        if (instance != null && instance.isShowing()) {
            try {
                instance.dismiss();
            } catch (Exception ex) {
                Commons.logError("getInstance ", ex.getMessage());
            }
        }
        instance = new SpayPermissionDialog(context, permissionInfos, permissions, permissionListener);
        return instance;
    }

    private SpayPermissionDialog(Context context, String[] permissionInfos, String[] permissions, Permission.PermissionListener permissionListener) {
        super(context, R.style.RoundedDialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        RecyclerView permissionList = contentView.findViewById(R.id.permission_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        SpayTextView summary1TextView = contentView.findViewById(R.id.summary_1);
        summary1TextView.setText(R.string.permission_summary_1, Commons.fontSamsungOne400());

        SpayTextView summary2TextView = contentView.findViewById(R.id.summary_2);
        summary2TextView.setText(R.string.permission_summary_2, Commons.fontSamsungOne400());

        permissionList.setLayoutManager(linearLayoutManager);
        // permissionInfos feeds the visible list, while permissions is used only for the request
        // on Next.
        PermissionItemAdapter adapter = new PermissionItemAdapter(context, Arrays.asList(permissionInfos));
        adapter.setRecyclerView(permissionList);

        setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The empty results array means the listener runs on cancel as well as after a
                // request.
                permissionListener.onPermissionResults(new String[0]);
            }
        });

        setPositiveButton(context.getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The request goes through the application context, not the dialog's own context.
                Permission.getInstance(SamsungPayApplication.getContext()).requestPermission(99, permissions, permissionListener);
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                permissionListener.onPermissionResults(new String[0]);
            }
        });

        setView(contentView);
        // With cancel disabled, the back key and outside touches do not close the dialog; the
        // cancel listener still covers explicit cancel() calls.
        setCancelable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check keeps a newer dialog's reference when an older one detaches after
        // getInstance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

}
