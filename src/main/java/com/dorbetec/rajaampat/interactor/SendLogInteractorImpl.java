/*
 * Decodes an image returned in an activity-result Intent, turns it upright by its EXIF
 * orientation, and uploads zipped log files to the server. prepareZipFile zips every file log
 * together with that bitmap and keeps the multipart part in the body field. The one-argument
 * sendLogToServer then posts that stored part. The four-argument sendLogToServer zips only the
 * named logs itself and posts them, retrying on non-200 replies. Every upload uses a blocking
 * execute and succeeds only on HTTP 200.
 */
package com.dorbetec.rajaampat.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.utility.logs.FileLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SendLogInteractorImpl extends Interactor implements SendLogInteractor{

    FileLogManager fileLogManager = FileLogManager.getInstance();
    /**
     * Set only by prepareZipFile and read by the one-argument sendLogToServer, so a prepare must
     * succeed first; until then it is null.
     */
    private MultipartBody.Part body;

    public SendLogInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public SendLogInteractorImpl(Context context) {
        super(context);
    }

    @Override
    public Bitmap submitLogScreenshot(int requestCode, int resultCode, Intent data) {
        InputStream imageStream = null;
        Bitmap selectedImage = null;
        // Any request code other than 1, or a result other than RESULT_OK, returns null because
        // selectedImage is never assigned.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                Commons.logApplication("submitLogScreenshot image uri %s", selectedImageUri.toString());

                try {
                    selectedImage = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImageUri);

                    // getBitmap decodes pixels without applying EXIF rotation, so a second stream
                    // is opened only to read the orientation tag.
                    imageStream = getContext().getContentResolver().openInputStream(selectedImageUri);
                    ExifInterface ei = new ExifInterface(imageStream);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Only the three pure rotations are corrected; mirrored, normal and undefined
                    // orientations keep the bitmap as decoded.
                    switch(orientation) {

                        case ExifInterface.ORIENTATION_ROTATE_90:
                            selectedImage = rotateImage(selectedImage, 90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            selectedImage = rotateImage(selectedImage, 180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            selectedImage = rotateImage(selectedImage, 270);
                            break;
                    }

                } catch (Exception e) {
                    Commons.logError("submitLogScreenshot image uri %s", e.getMessage());
                    // Any failure discards the bitmap and returns null, even an unreadable EXIF
                    // header after a good decode.
                    return null;
                } finally {
                    // A close failure is only printed, so it cannot change the result already
                    // chosen.
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        return selectedImage;
    }

    /**
     * Rotates the whole source clockwise by angle degrees with filtering on; at 90 or 270 the
     * sides swap, so a 4000x3000 source becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    public boolean prepareZipFile(Bitmap bitmap) {

        try {
            // The bitmap is passed in so it is packed into the same archive as all the file logs.
            RequestBody zipBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileLogManager.wrapAllFileLogsToZip(bitmap));
            body = MultipartBody.Part.createFormData("file", "log", zipBody);

            Commons.logApplication("prepareZipFile success");
            return true;
        } catch (Exception e) {
            Commons.logError("prepareZipFile %s", e.getMessage());
        }


        // On failure body keeps any part prepared earlier, or stays null.
        return false;
    }

    @Override
    public boolean sendLogToServer(String logId) {
        try {

            RequestBody idEdc = RequestBody.create(MediaType.parse("text/plain"), "-1");
            RequestBody idDataLog = RequestBody.create(MediaType.parse("text/plain"), logId);
            Call<ResponseBody> sendLog = APIClient.endpoint().sendLog(idEdc, idDataLog, body);
            Response<ResponseBody> response = sendLog.execute();

            // Only exactly 200 counts as success; any other status returns false, and this
            // overload never retries.
            if (response.code() == 200) {
                Commons.logApplication("sendLogToServer log_id -1, response %d", response.code());
                return true;
            }
            return false;
        } catch (Exception e) {
            Commons.logError("sendLogToServer %s", e.getMessage());
        }

        return false;
    }

    /**
     * retry counts total attempts. Each non-200 reply recurses with retry - 1 and rebuilds the
     * zip, so retry 3 allows up to three posts, and 0 or 1 allows one. An exception ends the
     * method at once with false.
     */
    @Override
    public boolean  sendLogToServer(String edcID, boolean mustCompress, List<String> logNames, int retry) {
        try {

            RequestBody idEdc = RequestBody.create(MediaType.parse("text/plain"), edcID);
            RequestBody zipBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileLogManager.wrapFileLogsToZipByNames(logNames, mustCompress));
            // zipped log files as the multipart file part
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", "log", zipBody);

            RequestBody idDataLog = RequestBody.create(MediaType.parse("text/plain"), "");

            Call<ResponseBody> sendLog = APIClient.endpoint()
                    .sendLog(idEdc, idDataLog, filePart);
            Response<ResponseBody> response = sendLog.execute();

            if (response.code() == 200) {
                Commons.logApplication("sendLogToServer log_id %s, response %d", edcID, response.code());
                return true;
            }

            if (retry > 1) {
                return sendLogToServer(edcID, mustCompress, logNames, retry - 1);
            }
        } catch (Exception e) {
            Commons.logError("sendLogToServer %s", e.getMessage());
        }

        return false;
    }
}
