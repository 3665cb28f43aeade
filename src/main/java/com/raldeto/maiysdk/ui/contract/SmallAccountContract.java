/*
 * Pairs the alt-account list screen with its presenter: TABList() fetches the list, and the view
 * then gets either TABListSuccess with the data or TABListFail.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.SmallAccountInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

public interface SmallAccountContract {

    interface View extends BaseView {
        void TABListSuccess(SmallAccountInfo smallAccountInfo);

        void TABListFail();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void TABList();
    }
}
