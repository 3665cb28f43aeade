/*
 * Lists a user's sub-accounts in an AdapterView. Each row shows an alias, a status label, an
 * optional server text and a default marker, with tappable default, edit and switch areas. addData
 * replaces the current data rather than extending it, while removeItem and clearData update the
 * superclass first and then this list. getView picks the label and colors from the status, the
 * last-login flag and the agent flag, and each tappable area passes the alt username to one of
 * three caller-set listeners. Those listeners are called directly, so each must be set before its
 * area is tapped.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.SmallAccountInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLSmallAccountAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so counts work before any data arrives; after addData it is the
     * caller's list itself.
     */
    private List<SmallAccountInfo.ListBean> mDatas = new ArrayList<SmallAccountInfo.ListBean>();
    private Context context;
    /**
     * Null until the matching setter runs.
     */
    private OnSwitchClickListener mOnSwitchClickListener = null;
    private OnDefaultClickListener mOnDefaultClickListener = null;
    private OnEditClickListener mOnEditClickListener = null;

    public void setOnSwitchClickListener(OnSwitchClickListener mOnSwitchClickListener) {
        this.mOnSwitchClickListener = mOnSwitchClickListener;
    }

    public void setOnDefaultClickListener(OnDefaultClickListener mOnDefaultClickListener) {
        this.mOnDefaultClickListener = mOnDefaultClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener mOnEditClickListener) {
        this.mOnEditClickListener = mOnEditClickListener;
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        mDatas.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        this.notifyDataSetChanged();
    }


    public MLSmallAccountAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public void addData(List<SmallAccountInfo.ListBean> modelList) {
        // Replaces the reference instead of appending, so later removeItem or clearData calls
        // change the caller's list.
        this.mDatas = modelList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder viewHolder = null;
        // A fresh row is inflated and its Holder stored as the tag, while a reused row gets its
        // Holder back from the tag.
        if (view == null) {
            viewHolder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_control_xhlist"), null);
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Holder) view.getTag();
        }
        if (mDatas != null || mDatas.size() > 0) {
            final SmallAccountInfo.ListBean item = mDatas.get(i);
            viewHolder.tv_xhName.setText(item.getAlias());
            // Status 1 marks a usable account. Any other status is shown as 出售中 with the switch
            // area hidden.
            if (1 == item.getStatus()) {
                // The last-logged-in account shows the current-login label instead of the switch
                // area. The label is tinted by agent flag: 0 orange, 1 blue, otherwise red.
                if (item.isIsLastLogin()) {
                    viewHolder.tv_kh.setText("·当前登录");
                    viewHolder.ll_dqdl.setVisibility(View.VISIBLE);
                    viewHolder.ll_qh.setVisibility(View.GONE);
                    if (DataUtil.getAgentFlag(mContext) == 0) {
                        viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
                        viewHolder.tv_xhName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
                    } else if (DataUtil.getAgentFlag(mContext) == 1) {
                        viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
                        viewHolder.tv_xhName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
                    } else {
                        viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
                        viewHolder.tv_xhName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
                    }
                } else {
                    // Other usable accounts show the switch area and a white name.
                    viewHolder.ll_dqdl.setVisibility(View.GONE);
                    viewHolder.ll_qh.setVisibility(View.VISIBLE);
                    viewHolder.tv_xhName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_whitecolor")));
                }
            } else {
                viewHolder.tv_kh.setText("出售中");
                viewHolder.ll_dqdl.setVisibility(View.VISIBLE);
                viewHolder.ll_qh.setVisibility(View.GONE);
                viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_whitecolor")));
                viewHolder.tv_xhName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_whitecolor")));
            }
            // The server text row is shown only when content is non-empty.
            if (!StringUtil.isEmpty(item.getContent())) {
                viewHolder.tv_qufu.setVisibility(View.VISIBLE);
                viewHolder.tv_qufu.setText(item.getContent());
            } else {
                viewHolder.tv_qufu.setVisibility(View.GONE);
            }

            // The marker drawable reflects the default flag, which is also passed to the default
            // listener along with the alt username.
            if (item.isIsDefault()) {
                viewHolder.img_xz.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_xh_xz")));
            } else {
                viewHolder.img_xz.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_nxh_xz")));
            }

            viewHolder.ll_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnDefaultClickListener.onItemClick(item.getAltUsername(), item.isIsDefault());
                }
            });
            viewHolder.ll_bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnEditClickListener.onItemClick(item.getAltUsername(), item.getAlias());
                }
            });
            // Switching goes through OnNoDoubleClickListener, while the default and edit areas use
            // plain click listeners.
            viewHolder.ll_qh.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    mOnSwitchClickListener.onItemClick(item.getAltUsername(), item.getAlias());

                }
            });

        }
        return view;
    }

    /**
     * Holds a row's views, which initView looks up by resource name through the adapter's context.
     */
    class Holder {
        private TextView tv_xhName, tv_kh, tv_qufu;
        private ImageView img_xz;
        private LinearLayout ll_qh, ll_bj, ll_dqdl, ll_default;

        void initView(View view) {
            tv_xhName = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_xhName"));
            tv_kh = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_kh"));
            tv_qufu = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_qufu"));
            img_xz = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_xz"));
            ll_default = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_default"));
            ll_qh = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_qh"));
            ll_bj = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_bj"));
            ll_dqdl = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_dqdl"));
        }

    }

    public interface OnSwitchClickListener {
        /**
         * Receives the alt username and alias of the account to switch to.
         */
        void onItemClick(String name, String alias);
    }

    public interface OnDefaultClickListener {
        /**
         * Receives the alt username and the row's current default flag.
         */
        void onItemClick(String name, boolean flag);
    }

    public interface OnEditClickListener {
        /**
         * Receives the alt username and current alias of the account to edit.
         */
        void onItemClick(String name, String alias);
    }
}
