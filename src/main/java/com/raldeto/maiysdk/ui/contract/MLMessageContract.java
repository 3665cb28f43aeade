/*
 * Pairs the message-list screen with its presenter: the presenter fetches one page of messages for
 * an alt username and answers the view with either the result or a failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;
import com.raldeto.maiysdk.net.Pagination;

public interface MLMessageContract {

    interface View extends BaseView {
        void getMessageListSuccess(MLMessageInfo mlMessageInfo);

        void getMessageListFail();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getMessageList(String altUsername, Pagination page, boolean refresh);
    }
}
