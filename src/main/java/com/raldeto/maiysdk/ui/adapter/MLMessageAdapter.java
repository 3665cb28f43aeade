package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows (row "ml_item_message": tv_title, tv_content and v_unread, shown while unread).
 */
public class MLMessageAdapter extends RecyclerView.Adapter<MLMessageAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MLMessageInfo.ListBean> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MLMessageAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<MLMessageInfo.ListBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_message"), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MLMessageInfo.ListBean bean = mList.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        holder.v_unread.setVisibility("0".equals(bean.getReadTag()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content;
        View v_unread;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_content = itemView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
            v_unread = itemView.findViewById(ResourceUtil.getId(mContext, "v_unread"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MLMessageInfo.ListBean listBean);
    }
}
