/*
 * Builds a bare FrameLayout container once and requests the team info. On success it puts a
 * web-view child fragment into that container, passing the returned URL together with the whole
 * info object. The request is held in mRxManage, which is cleared in onDestroy.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;

/**
 * 群聊 tab: asks the platform for the player's team and chat page, then shows them in
 * MLChatTeamWebViewFragment.
 */
public class MLChatTeamFragment extends Fragment {
    private final RxManager mRxManage = new RxManager();
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // frameLayout is kept as long as the fragment instance lives, so the container is created
        // and the request is sent only on the first onCreateView, and later calls return the same
        // view.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(getActivity());
            // A generated id is needed because the child transaction below names its container by
            // view id.
            frameLayout.setId(View.generateViewId());
            load();
        }
        return frameLayout;
    }

    private void load() {
        mRxManage.addSubscription(Api.getDefault().getTeamInfo(Api.jsonBody()), new RxSubscriber<BaseResponse<TeamBulletinInfo>>(getActivity()) {
            @Override
            protected void _onNext(BaseResponse<TeamBulletinInfo> response) {
                // isAdded skips replies that arrive after the fragment has left its activity, and
                // a null payload leaves the container empty.
                if (isAdded() && response.data != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(frameLayout.getId(), new MLChatTeamWebViewFragment(response.data.getUrl(), response.data))
                            .commit();
                }
            }

            @Override
            protected void _onError(String message) {
                // Errors are only logged, and the container stays blank.
                Log.w("MLChatTeamFragment", message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManage.clear();
    }
}
