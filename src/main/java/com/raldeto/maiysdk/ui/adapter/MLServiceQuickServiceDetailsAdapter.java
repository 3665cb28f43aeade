/*
 * Shows question-and-answer rows where each answer and its divider expand or collapse under the
 * question. Expansion state lives in the public selected map keyed by position. A tap on a
 * question only reports the position to the OnCallBackListener, so the visible state changes only
 * when the caller edits selected and refreshes the adapter.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MLServiceQuickServiceDetailsAdapter extends RecyclerView.Adapter<MLServiceQuickServiceDetailsAdapter.ViewHolder> {
    private List<QuickServiceDetailsBean.DataDTO> mList = new ArrayList<>();
    private Context mContext;
    /**
     * A row counts as expanded when any entry exists for its position. The Boolean value is never
     * read, so collapsing means removing the key.
     */
    public HashMap<Integer, Boolean> selected = new HashMap<>();
    OnCallBackListener onCallBackListener;

    public MLServiceQuickServiceDetailsAdapter(Context context, List<QuickServiceDetailsBean.DataDTO> list, OnCallBackListener onCallBackListener) {
        // The caller's list replaces the initial empty ArrayList and is held without copying.
        mList = list;
        mContext = context;
        this.onCallBackListener = onCallBackListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_service_quick_service_details"), parent, false);
        ViewHolder holder = new ViewHolder(view, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 数据绑定
        QuickServiceDetailsBean.DataDTO bean = mList.get(position);
        holder.tv_key.setText(bean.getQ());
        holder.tv_value.setText(bean.getA());
        // Visibility is set in both branches on every bind, so a recycled holder never keeps
        // another row's expanded state.
        if (selected.get(position) != null) {
            holder.tv_value.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.img_arrow.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_switch_right"));

        } else {
            holder.tv_value.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.img_arrow.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_switch_right"));
        }

        holder.ll_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position captured at bind time is reported; the adapter itself changes
                // nothing on tap.
                onCallBackListener.callBack(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // item个数
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup itemView;
        ImageView img_arrow;
        TextView tv_key, tv_value;
        LinearLayout ll_key;
        View v_line;

        /**
         * Views are found by resource name through the given context, since the static holder
         * cannot reach the adapter's fields.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            // This field shadows RecyclerView.ViewHolder's itemView with the inner view whose
            // layout id is itemView.
            this.itemView = itemView.findViewById(ResourceUtil.getId(context, "itemView"));
            this.ll_key = itemView.findViewById(ResourceUtil.getId(context, "ll_key"));
            this.img_arrow = itemView.findViewById(ResourceUtil.getId(context, "img_arrow"));
            this.tv_key = itemView.findViewById(ResourceUtil.getId(context, "tv_key"));
            this.tv_value = itemView.findViewById(ResourceUtil.getId(context, "tv_value"));
            this.v_line = itemView.findViewById(ResourceUtil.getId(context, "v_line"));
        }
    }


}
