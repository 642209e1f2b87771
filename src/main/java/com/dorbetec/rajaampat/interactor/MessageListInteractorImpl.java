/*
 * Keeps a local Sugar ORM table of messages in step with the server and serves it in pages of ten.
 * Server pages go through saveMessageListIntoDB, which stores only new or newer rows, and then
 * have not-yet-published entries removed before they are returned. A 304 answer falls back to the
 * same page read locally by getMessage. getMessagesDeleted flags rows as deleted instead of
 * removing them, and getMessage hides those rows and any with a future publish time. Every network
 * call uses execute, so callers block until the response arrives.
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
import com.dorbetec.rajaampat.model.entity.MessagesDeleted;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class MessageListInteractorImpl extends Interactor implements MessageListInteractor {

    /**
     * Page size shared by the SQL LIMIT and the OFFSET arithmetic in getMessage.
     */
    static final int limit = 10;

    public MessageListInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public MessageListInteractorImpl(Context context) {
        super(context);
    }

    /**
     * The argument is a page index, not a row offset: OFFSET is limit*offset, so offset 2 skips 20
     * rows and returns rows 20 to 29.
     */
    @Override
    public List<Message> getMessage(int offset) {

        List<Message> messageList;

        String query;
        long currentTime = System.currentTimeMillis();

        // Rows with a publish time after now, or with IS_DELETE set by updateMessageDeleted, are
        // excluded, and the newest published come first.
        query = "SELECT * FROM MESSAGE WHERE PUBLISHED_DATE <= "+currentTime+" AND IS_DELETE == 0 ORDER BY PUBLISHED_DATE DESC LIMIT "+limit+" OFFSET "+(limit*offset);
        messageList=SugarRecord.findWithQuery(Message.class,query);

        Commons.logApplication("getMessage 10 size : %d ; currentTime %d",messageList.size(), currentTime);
        return messageList;
    }

    /**
     * Fetches page 0 only for its side effect of saving into the database; the returned list is
     * discarded.
     */
    @Override
    public void getMessageListFromServer() {
        getMessagesFromServerByPage(0);
    }

    /**
     * The result depends on the response. A 200 gives the server list after saving it and dropping
     * future entries. A 304 gives the local page from getMessage. Any other code gives an empty
     * list. An exception, including a null body on a 200, gives null.
     */
    @Override
    public List<Message> getMessagesFromServerByPage(int page) {

        List<Message> messageList = new ArrayList<>();

        Call<SbaasResponseWrapper<List<Message>>> call = APIClient.endpoint().getMessageList(page);

        try {

            Response<SbaasResponseWrapper<List<Message>>> response = call.execute();


            if (response.code() == 200) {

                messageList = response.body().data;

                // Saving happens before the publish-date filter, so future messages are still
                // stored and getMessage shows them once their time passes.
                saveMessageListIntoDB(messageList);

                Commons.logApplication("getMessages FromServerByPage size %d page %d", messageList.size(), page);

            } else if (response.code() == 304) {
                Commons.logApplication("getMessages response.code 304");

                // The server page number is reused as getMessage's page index, and both use ten
                // items per page.
                return getMessage(page);

            }

        } catch (Exception e) {
            Commons.logError("getMessages FromServerByPage %s", e.getMessage());
            return null;
        }


        long currentTime = System.currentTimeMillis();

        // drop messages that are not published yet
        Iterator<Message> messageListIterator = messageList.listIterator();
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would raise during the loop. This list is the server data, not the database
        // copy.
        while (messageListIterator.hasNext()){
            if(messageListIterator.next().getPublishedDate()>currentTime)
                messageListIterator.remove();
        }

        Commons.logApplication("getMessage from server by page size : %d ; currentTime %d",messageList.size(), currentTime);
        return messageList;
    }

    /**
     * Only a 200 with a non-empty list changes anything; other codes and failures are logged and
     * ignored.
     */
    @Override
    public void getMessagesDeleted() {
        Call<SbaasResponseWrapper<List<MessagesDeleted>>> call = APIClient.endpoint().getMessagesDeleted();

        try {
            Response<SbaasResponseWrapper<List<MessagesDeleted>>> response = call.execute();

            Timber.d("dev: getMessagesDeleted response.code %d",response.code());

            if (response.code() == 200) {

                List<MessagesDeleted> messageDeletedList = response.body().data;

                if(!messageDeletedList.isEmpty()) {

                    updateMessageDeleted(messageDeletedList);
                }

            }

        } catch (Exception e) {
            Commons.logError("getMessagesDeleted %s", e.getMessage());
        }
    }

    /**
     * A stored row alone is not enough; it must also pass isMessageValid.
     */
    @Override
    public boolean isMessageLocallyAvailable(long id) {
        Message localMessage = SugarRecord.findById(Message.class, id);
        return localMessage != null && localMessage.isMessageValid();
    }

    /**
     * Ids from the server that have no local row are skipped. The rest keep their row but get the
     * delete flag, which the IS_DELETE == 0 filter in getMessage relies on.
     */
    private void updateMessageDeleted(List<MessagesDeleted> messagesDeleteds) {

        for (MessagesDeleted messagesDeleted: messagesDeleteds) {
            Message messages = SugarRecord.findById(Message.class, messagesDeleted.getId());
            if(messages!=null)
            {
                messages.setDelete(true);
                SugarRecord.save(messages);
            }

        }
    }

    /**
     * Upserts by id. A row is written when it is absent or when the incoming updatedDate is
     * strictly greater. For example, with a stored updatedDate of 100, an incoming 150 is written
     * and an incoming 100 is skipped.
     */
    private void saveMessageListIntoDB(List<Message> listToSave) {

        for (int c = 0, size = listToSave.size(); c < size; c++) {

            Message messages = SugarRecord.findById(Message.class, listToSave.get(c).getId());

            if (messages == null || listToSave.get(c).getUpdatedDate()>messages.getUpdatedDate()) {

                // A fresh Message carries the server id and every copied field, so nothing from
                // the stored row survives. That includes a delete flag set locally, which is
                // replaced by the server's value.
                messages = new Message();

                messages.setId(listToSave.get(c).getId());
                messages.setPublishedDate(listToSave.get(c).getPublishedDate());
                messages.setCreatedBy(listToSave.get(c).getCreatedBy());
                messages.setSegmentId(listToSave.get(c).getSegmentId());
                messages.setCreatedDate(listToSave.get(c).getCreatedDate());
                messages.setDelete(listToSave.get(c).isDelete());
                messages.setTitle(listToSave.get(c).getTitle());
                messages.setDescription(listToSave.get(c).getDescription());
                messages.setUpdatedBy(listToSave.get(c).getUpdatedBy());
                messages.setSbaasFileId(listToSave.get(c).getSbaasFileId());
                messages.setAndroidNotif(listToSave.get(c).isAndroidNotif());
                messages.setUpdatedDate(listToSave.get(c).getUpdatedDate());
                messages.setImageUrl(listToSave.get(c).getImageUrl());

                SugarRecord.save(messages);
                Commons.logApplication("getMessage saved as %d", listToSave.get(c).getId());

            }
        }
    }

}
