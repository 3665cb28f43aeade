/*
 * Pairs the quick-service detail screen with its presenter: requestData(id) fetches one entry's
 * details and hands them to requestDataSuccess, and no failure callback is declared.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

public interface MLServiceQuickServiceDetailsContract {

    interface View extends BaseView {
        void requestDataSuccess(QuickServiceDetailsBean bean);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void requestData(String id);
    }
}
