package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * The drawer's tabs (row "ml_item_main_nav": img_nav, tv_nav). The chosen tab (0 at first) shows
 * the agent flag's icon and colour, the others gray. On a landscape rail the tabs share its height
 * evenly (count tabs). A tap calls back with the position.
 */
public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MainNavBean> mList;
    private final boolean isLand;
    private final int count;
    private final OnCallBackListener onCallBackListener;
    private int selected = 0;

    public MLMainNavAdapter(Context context, List<MainNavBean> list, boolean isLand, int count, OnCallBackListener onCallBackListener) {
        this.mContext = context;
        this.mList = list;
        this.isLand = isLand;
        this.count = count;
        this.onCallBackListener = onCallBackListener;
    }

    public void updata(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_main_nav"), parent, false);
        if (isLand && parent.getHeight() > 0) {
            view.getLayoutParams().height = parent.getHeight() / count;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MainNavBean bean = mList.get(position);
        holder.tv_nav.setText(bean.getTitle());
        int flag = DataUtil.getAgentFlag(mContext);
        if (position == selected) {
            holder.img_nav.setImageResource(flag == 0 ? bean.getYellowIcon() : flag == 1 ? bean.getBlueIcon() : bean.getRedIcon());
            String colour = flag == 0 ? "ml_mine_yellow" : flag == 1 ? "ml_mine_blue" : "ml_mine_red";
            holder.tv_nav.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, colour)));
        } else {
            holder.img_nav.setImageResource(bean.getGrayIcon());
            holder.tv_nav.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_666666")));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_nav;
        TextView tv_nav;

        ViewHolder(View itemView) {
            super(itemView);
            img_nav = itemView.findViewById(ResourceUtil.getId(mContext, "img_nav"));
            tv_nav = itemView.findViewById(ResourceUtil.getId(mContext, "tv_nav"));
        }
    }
}
