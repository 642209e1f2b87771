/*
 * Loads messages page by page for a list view and passes navigation to MessageListRouter.
 * requestMessageList resets the page counter to 0 and asks the server for page 0; if that page is
 * null or empty, it falls back to the interactor's getMessage for the same page. loadMoreMessages
 * asks for page counter + 1 and advances the counter only when that page has messages. Both
 * methods convert Message entities to MessageVM before calling the view. The counter is the only
 * state they share, so calling requestMessageList again restarts paging from page 0.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.interactor.MessageListInteractor;
import com.dorbetec.rajaampat.interactor.MessageListInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.viewcallback.MessageListViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;
import com.dorbetec.rajaampat.router.MessageListRouter;
import com.dorbetec.rajaampat.router.MessageListRouterImpl;

import java.util.List;

public class MessageListPresenterImpl extends Presenter<MessageListViewCallback> implements MessageListPresenter {

    /**
     * Index of the last page handed to the view. It starts at 0, is reset by requestMessageList,
     * and grows only in loadMoreMessages after a non-empty page.
     */
    private int counter;

    private MessageListInteractor messageListInteractor;

    private MessageListRouter messageListRouter;

    public MessageListPresenterImpl(AppBase appBase, MessageListViewCallback view) {
        super(appBase, view);
        messageListInteractor = Factory.build().interactor(appBase, MessageListInteractorImpl.class);
        messageListRouter = Factory.build().router(appBase, MessageListRouterImpl.class);
        counter = 0;
    }

    @Override
    public void requestMessageList() {
        counter = 0;
        getView().onShowLoading(true);

        List<Message> messageList = messageListInteractor.getMessagesFromServerByPage(counter);

        // A null or empty server page falls back to getMessage for page 0. The fallback result is
        // passed on as it is, even if it is also empty.
        if (messageList == null || messageList.isEmpty()) {
            messageList = messageListInteractor.getMessage(counter);
        }

        List<MessageVM> messageViewModels = ViewModel.convertToVMList(MessageVM.class, messageList);
        getView().onRequestListMessageResult(messageViewModels);
        getView().onShowLoading(false);
    }

    @Override
    public void loadMoreMessages() {
        List<MessageVM> messageViewModels = null;

        // With counter at 2, page 3 is requested. The counter becomes 3 only if page 3 has
        // entries, so after an empty page the next call asks for page 3 again.
        int nextPage = counter + 1;

        List<Message> messageList = messageListInteractor.getMessagesFromServerByPage(nextPage);

        if (messageList != null && !messageList.isEmpty()) {
            counter += 1;
            messageViewModels = ViewModel.convertToVMList(MessageVM.class, messageList);
        }

        // The one-second pause delays every load-more result, whether or not a page arrived. If
        // the sleep is interrupted, the stack trace is printed and the call goes on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // messageViewModels is still null when the page was null or empty, and the view receives
        // that null.
        getView().onLoadMoreMessageResult(messageViewModels);
    }

    @Override
    public void openDetailActivity(long messageId) {
        messageListRouter.openDetailActivity(messageId);
    }

    @Override
    public void openDetailActivity(MessageVM emailMessageDisplay, int messageStatus) {
        // messageStatus is not used; only the view model's message id reaches the router.
        messageListRouter.openDetailActivity(emailMessageDisplay.getMessageId());
    }

    @Override
    public void openUpdateScreen() {
        messageListRouter.openUpdateScreen();
    }

}
