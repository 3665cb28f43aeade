/*
 * Declares the view callbacks and abstract presenter for loading open-server data: a call to
 * getOpenServerData ends in the view's success callback with an OpenServerData, or in its fail
 * callback.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.OpenServerData;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

public interface OpenServerDataContract {

    interface View extends BaseView {
        void getOpenServerDataSuccess(OpenServerData openServerData);

        void getOpenServerDataFail();

    }

    //业务逻辑
    abstract class Presenter extends BasePresenter<View> {

        public abstract void getOpenServerData();
    }

}
