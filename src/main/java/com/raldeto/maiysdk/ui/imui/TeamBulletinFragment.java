/*
 * initView points back at the drawer and requests the team info for tid. The announcement list in
 * the reply is joined into one text block, with each entry written as title, newline, content and
 * then a blank line, and the trimmed result is set on tv_content. With pinnedOnly set, joining
 * stops after the first entry. onDestroy clears the subscription and nulls tv_content, so a late
 * reply does not touch the view.
 */
package com.raldeto.maiysdk.ui.imui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * A team's announcements (tv_content): only the pinned (first) one when pinnedOnly, else all.
 * Back (img_back) pops it from the drawer.
 */
public class TeamBulletinFragment extends BasesFragment {
    private final RxManager mRxManage = new RxManager();
    /**
     * Empty unless the two-argument constructor sets it, and it is the only field sent in the
     * request.
     */
    String tid = "";
    boolean pinnedOnly;
    private TextView tv_content;

    public TeamBulletinFragment() {
    }

    public TeamBulletinFragment(String tid, boolean pinnedOnly) {
        this.tid = tid;
        this.pinnedOnly = pinnedOnly;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_bulletin"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_content = rootView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        ImageView img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }
        });
        mRxManage.addSubscription(Api.getDefault().getTeamInfo(Api.jsonBody("tid", tid)), new RxSubscriber<BaseResponse<TeamBulletinInfo>>(mContext) {
            @Override
            protected void _onNext(BaseResponse<TeamBulletinInfo> response) {
                // The builder starts empty, so a reply with no announcements sets tv_content to an
                // empty string.
                StringBuilder text = new StringBuilder();
                if (response.data != null && response.data.getAnnouncement() != null && response.data.getAnnouncement().getList() != null) {
                    for (TeamBulletinInfo.ListBean bean : response.data.getAnnouncement().getList()) {
                        // A null content becomes empty text, while a null title is appended by
                        // StringBuilder as the word "null".
                        text.append(bean.getTitle()).append('\n').append(bean.getContent() == null ? "" : bean.getContent()).append("\n\n");
                        // Example: with three entries, pinnedOnly true keeps only the first
                        // entry's title and content, and false keeps all three, separated by blank
                        // lines.
                        if (pinnedOnly) {
                            break;
                        }
                    }
                }
                // This is null after onDestroy, and then the text is dropped.
                if (tv_content != null) {
                    // trim removes the trailing blank line left by the last entry.
                    tv_content.setText(text.toString().trim());
                }
            }

            @Override
            protected void _onError(String message) {
                Log.w("TeamBulletinFragment", message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManage.clear();
        tv_content = null;
    }
}
