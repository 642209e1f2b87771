/*
 * Loads a single message, preferring the SugarRecord copy once its published date has passed and
 * otherwise fetching it synchronously from the API. Both lookups return null when nothing suitable
 * is found, when the response code is not 200, or when the call throws; errors are only logged.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.orm.SugarRecord;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.Message;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MessageDetailInteractorImpl extends Interactor implements MessageDetailInteractor {
    public MessageDetailInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    /**
     * Allows construction from a plain Context as well as from AppBase.
     */
    public MessageDetailInteractorImpl(Context context) {
        super(context);
    }

    @Override
    public Message requestMessageDetail(long messageId) {
        // check local message, use it if already published
        Message localMessage = SugarRecord.findById(Message.class, messageId);
        // A local copy whose published date is still ahead falls through to the server request;
        // one due an hour from now, for example, is fetched again.
        if (localMessage != null && localMessage.getPublishedDate() <= System.currentTimeMillis())
            return localMessage;

        Call<SbaasResponseWrapper<List<Message>>> call = APIClient.endpoint().getMessageDetail(messageId);
        try {
            Response<SbaasResponseWrapper<List<Message>>> response = call.execute();
            if (response.code() == 200) {
                // Only the first element of the returned list is used; an empty list or missing
                // body throws and is logged below, giving null.
                Message message = response.body().data.get(0);
                // The server copy is also withheld until its published date is reached, and it is
                // returned without being saved locally.
                return message.getPublishedDate() <= System.currentTimeMillis() ? message : null;
            }
        } catch (Exception e) {
            Commons.logError("requestMessageDetail %s", e.getMessage());
        }
        return null;
    }

    @Override
    public Message requestScheduledMessageDetail(long messageId, String scheduleId) {
        // check local message, use it if already published
        Message localMessage = SugarRecord.findById(Message.class, messageId);
        if (localMessage != null && localMessage.getPublishedDate() <= System.currentTimeMillis())
            return localMessage;

        // The server lookup uses the schedule id; the message id serves only the local check
        // above.
        Call<SbaasResponseWrapper<List<Message>>> call = APIClient.endpoint().getScheduledMessage(scheduleId);
        try {
            Response<SbaasResponseWrapper<List<Message>>> response = call.execute();
            if (response.code() == 200) {
                Message message = response.body().data.get(0);
                if (message != null && message.getPublishedDate() >= System.currentTimeMillis())
                    return message;
                else
                    return null;
            }
        } catch (Exception e) {
            Commons.logError("requestScheduledMessageDetail %s", e.getMessage());
        }
        return null;
    }
}
