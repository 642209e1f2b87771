/*
 * Shows the captured photo for confirmation. It decodes the Base64 image that CameraFragment
 * stored through Preferences and sets the header and guide dialog from the photo-type extra.
 * Upload marks success in Preferences and finishes with RESULT_OK and an "upload" extra of true,
 * which makes CameraFragment finish the camera screen. Cancel and close finish without setting a
 * result, so the camera stays open for another shot.
 */
package com.dorbetec.rajaampat.view.activity.cameraActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.StringUtil;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

import timber.log.Timber;

public class CameraUploadActivity extends AppCompatActivity {
    private ImageView imageView;
    private Button cancelButton, uploadButton, closeButton;

    private String photoType;
    private Bitmap imageBitmap;
    private TextView guideText, headerTitle;
    private String idText, npwpText, selfieText;
    /**
     * Holds this activity so the anonymous listeners can inflate the guide layout and build the
     * dialog with it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Kept as the value when the extra is missing or reading it throws.
        photoType = "ID";
        setContentView(R.layout.activity_camera_upload);

        imageView = findViewById(R.id.camera_upload_imageview);
        uploadButton = findViewById(R.id.upload_button);
        cancelButton = findViewById(R.id.cancel_button);
        guideText = findViewById(R.id.guide_text);
        headerTitle = findViewById(R.id.title);
        closeButton = findViewById(R.id.close_button);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.constraintLayout));

        idText = getResources().getString(R.string.samsung_card_camera_id_text);
        npwpText = getResources().getString(R.string.samsung_card_camera_npwp_text);
        selfieText = getResources().getString(R.string.samsung_card_camera_selfie_text);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("upload", true);
                // The success flag is written to Preferences and read back for the log line; only
                // the result intent reaches CameraFragment.
                Preferences.setCameraImageBase64SamsungCardIsSuccess(true);
                Timber.i("SamsungCard: " + Preferences.getCameraImageBase64SamsungCardIsSuccess());
                // RESULT_OK together with "upload" true is the only combination CameraFragment
                // treats as finished.
                setResult(RESULT_OK, i);
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() can return null; the resulting NullPointerException is swallowed and
        // photoType stays "ID".
        try {
            final Bundle extras = getIntent().getExtras();
            photoType = extras.getString("SAMSUNG_CARD_PHOTO_TYPE", "ID");
        } catch (Exception e) {

        }

        // Types other than these three leave the header text as inflated.
        if (photoType.equals("SELFIE"))
            headerTitle.setText(R.string.header_title_selfie);
        else if (photoType.equals("ID"))
            headerTitle.setText(R.string.header_title_id);
        else if (photoType.equals("NPWP"))
            headerTitle.setText(R.string.header_title_npwp);

        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                // Uses the same selection as the fragment's dialog: anything not SELFIE or ID gets
                // the NPWP layout and text.
                View modal = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(photoType.equals("SELFIE") ? R.layout.samsungcard_camera_selfie_guideline : photoType.equals("ID") ? R.layout.samsungcard_camera_id_guideline : R.layout.samsungcard_camera_npwp_guideline, null);
                final Dialog spayDialog = new Dialog(context, R.style.SamsungCardDialog);
                modal.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spayDialog.dismiss();
                    }
                });
                TextView description = ((TextView) modal.findViewById(R.id.dialog_description));
                description.setText(StringUtil.getBulletString(photoType.equals("SELFIE") ? selfieText : photoType.equals("ID") ? idText : npwpText));
                spayDialog.setContentView(modal);
                // Attributes are applied after setContentView to make the dialog full width and
                // bottom-aligned.
                WindowManager.LayoutParams wmlp = spayDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.gravity = Gravity.BOTTOM;
                spayDialog.getWindow().setAttributes(wmlp);

                spayDialog.show();
            }
        });

        // Decoded on the main thread during onCreate; a null result leaves the ImageView as
        // inflated.
        imageBitmap = decodeFromPreferences();

        if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Returns null when no image string is stored. Flag 0 is Base64.DEFAULT, the same flag
     * CameraFragment encodes with. BitmapFactory also returns null for bytes that are not a
     * decodable image.
     */
    private Bitmap decodeFromPreferences() {
        final String encodedImage = Preferences.getCameraImageBase64SamsungCard();
        if (encodedImage != null) {
            byte[] bytes = Base64.decode(encodedImage, 0);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        }
        return null;
    }

}
