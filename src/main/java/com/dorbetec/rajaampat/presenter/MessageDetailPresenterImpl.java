/*
 * Fetches the detail of one message through an interactor built by Factory and passes the result
 * straight to the view callback.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.interactor.MessageDetailInteractor;
import com.dorbetec.rajaampat.interactor.MessageDetailInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.MessageDetailViewCallback;

/**
 * Implementation of {@link MessageDetailPresenter}
 */
public class MessageDetailPresenterImpl extends Presenter<MessageDetailViewCallback> implements MessageDetailPresenter {

    private MessageDetailInteractor messageDetailInteractor;

    public MessageDetailPresenterImpl(AppBase appBase, MessageDetailViewCallback viewCallback) {
        super(appBase, viewCallback);
        messageDetailInteractor = Factory.build().interactor(appBase, MessageDetailInteractorImpl.class);
    }

    @Override
    public void requestMessageDetail(long messageId) {
        // Whatever the interactor returns for the id is passed to
        // onGetMessageDetailFromNotification without any check or conversion.
        getView().onGetMessageDetailFromNotification(messageDetailInteractor.requestMessageDetail(messageId));
    }

}
