/*
 * Shows a list of server-opening entries, each with a name, a date text and a reminder button
 * whose state depends on a start time in epoch seconds. The list passed to the constructor is held
 * directly, and clearData, addData and addAllData change that same list, each followed by a full
 * refresh. On bind, a zero start time hides the button, a past time marks the row as opened, and a
 * future time offers a toggle. After a calendar permission check, the toggle adds or deletes a
 * device calendar event through CalendarReminderUtils. Reminder state lives in the calendar and in
 * the event-id mapping stored by CalendarReminderUtils, so it survives rebinding.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.OpenServerData;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

public class KaifuAdapter extends RecyclerView.Adapter<KaifuAdapter.TypeHolder> {
    /**
     * This is the same list object the caller passed in, not a copy made here, so changes made
     * through the adapter are visible to the caller and the other way round.
     */
    private List<OpenServerData.ItemsBean> modelList;
    /**
     * Used for inflation, resources, the agent flag, calendar access and toasts. Reminder clicks
     * cast it to Activity, so it must be one.
     */
    private Context context;

    public KaifuAdapter(Context context, List<OpenServerData.ItemsBean> modelList) {
        this.modelList = modelList;
        this.context = context;
        this.notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the held list itself, which is the caller's list when only the constructor has
        // supplied it.
        modelList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<OpenServerData.ItemsBean> modelList) {
        // Appends to the existing rows; a null argument throws a NullPointerException from addAll.
        this.modelList.addAll(modelList);
        this.notifyDataSetChanged();

    }

    public void addAllData(List<OpenServerData.ItemsBean> modelList) {
        // Clearing first makes this a replace. If the argument is the held list itself, the clear
        // empties it and nothing is added back.
        clearData();
        this.modelList.addAll(modelList);
        this.notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public KaifuAdapter.TypeHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_game_new_kaifu"), parent, false);
        TypeHolder holder = new TypeHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final KaifuAdapter.TypeHolder storeHolder, final int i) {
        //获取对应位置的数据
        final OpenServerData.ItemsBean itemModel = modelList.get(i);
        storeHolder.kf_name.setText(itemModel.getName());
        // Time is a decimal or 0x-prefixed hex string of epoch seconds. Long.decode throws
        // NumberFormatException on any other text, and 0 means no opening time is known.
        final Long start_time = Long.decode(itemModel.getTime());
        if (start_time != 0) {
            storeHolder.kf_hint_btn.setVisibility(View.VISIBLE);
            storeHolder.kf_date.setText(itemModel.getContent());
            // The comparison is in seconds. With a time of 1000 and a clock of 999500 ms (999 s),
            // the row is still upcoming; at 1000000 ms it counts as opened.
            if (start_time <= System.currentTimeMillis() / 1000) {
                storeHolder.kf_hint_btn.setText("已开服");
                storeHolder.kf_hint_btn.setClickable(false);
                storeHolder.kf_hint_btn.setBackground(context.getResources().getDrawable(ResourceUtil.getColorId(context, "milu_transparent")));
                storeHolder.kf_hint_btn.setTextColor(context.getResources().getColor((ResourceUtil.getColorId(context, "ml_666666"))));
            } else {
                storeHolder.kf_hint_btn.setClickable(true);
                // Agent flag 0 selects the orange style, 1 selects blue, and any other value
                // selects red.
                if (DataUtil.getAgentFlag(context) == 0) {
                    storeHolder.kf_hint_btn.setTextColor(context.getResources().getColor((ResourceUtil.getColorId(context, "milu_orange"))));
                    storeHolder.kf_hint_btn.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "botton_yuan_xian_huang9")));
                } else if (DataUtil.getAgentFlag(context) == 1) {
                    storeHolder.kf_hint_btn.setTextColor(context.getResources().getColor((ResourceUtil.getColorId(context, "ml_mine_blue"))));
                    storeHolder.kf_hint_btn.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "botton_yuan_xian_bule9")));
                } else {
                    storeHolder.kf_hint_btn.setTextColor(context.getResources().getColor((ResourceUtil.getColorId(context, "ml_mine_red"))));
                    storeHolder.kf_hint_btn.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "botton_yuan_xian_red9")));
                }
                // The label shows whether a live calendar event is still recorded for this item
                // id. A reminder deleted outside the app therefore shows as 提醒 again on rebind.
                long eventids = CalendarReminderUtils.getEventid(context, itemModel.getId());
                if (CalendarReminderUtils.checkCalendarEvent(context, eventids)) {
                    storeHolder.kf_hint_btn.setText("取消");
                } else {
                    storeHolder.kf_hint_btn.setText("提醒");
                }
                storeHolder.kf_hint_btn.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        // Runs only after the calendar permission flow. The callback receives an
                        // Integer where 1 lets the action proceed; any other value does nothing.
                        CalendarReminderUtils.calendarPermission((Activity) context, "日历", "需要获取日历权限才能使用该功能", new ObjectCallBack() {
                            @Override
                            public void getCallBack(Object object) {
                                int istrue = (int) object;
                                if (1 == istrue) {
                                    String name = "《" + DisplayUtil.getAppName(context) + "》" + itemModel.getContent() + "点" + itemModel.getName() + "即将开服，快来看看吧！";
                                    String content = "";
                                    // State is looked up again at click time instead of reusing
                                    // the bind-time result, since the event may have changed in
                                    // between.
                                    long eventids = CalendarReminderUtils.getEventid(context, itemModel.getId());
                                    if (!CalendarReminderUtils.checkCalendarEvent(context, eventids)) {//判断是否添加过提醒
                                        // The calendar state and the label must agree before
                                        // anything happens, so a stale label leaves the click
                                        // without effect.
                                        if (storeHolder.kf_hint_btn.getText().equals("提醒")) {
                                            // The calendar takes milliseconds, hence seconds times
                                            // 1000. The returned event id is stored against the
                                            // item id so later binds and clicks can find it.
                                            long eventid = CalendarReminderUtils.addCalendarFromSleepAlarm(context, name, content, start_time * 1000);
                                            CalendarReminderUtils.setStoreData(context, eventid, itemModel.getId());
                                            storeHolder.kf_hint_btn.setText("取消");
                                            Toast.makeText(context, "开服提醒设置成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (storeHolder.kf_hint_btn.getText().equals("取消")) {
                                            long id = CalendarReminderUtils.getEventid(context, itemModel.getId());
                                            // Checked once more so a missing event is not deleted,
                                            // while the label still flips back to 提醒.
                                            if (CalendarReminderUtils.checkCalendarEvent(context, id)) {
                                                CalendarReminderUtils.deleteCalendarEvent(context, id);
                                            }
                                            storeHolder.kf_hint_btn.setText("提醒");
                                            Toast.makeText(context, "已取消提醒", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });

                    }
                });
            }
        } else {
            // With no start time the row keeps only its name.
            storeHolder.kf_hint_btn.setVisibility(View.GONE);
            storeHolder.kf_date.setText("");
        }
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        private TextView kf_date, kf_name, kf_hint_btn;

        public TypeHolder(View itemView) {
            super(itemView);
            // Ids are resolved by name at runtime through ResourceUtil using the adapter's
            // context, which the inner, non-static holder can reach.
            kf_date = (TextView) itemView.findViewById(ResourceUtil.getId(context, "kf_date"));
            kf_name = (TextView) itemView.findViewById(ResourceUtil.getId(context, "kf_name"));
            kf_hint_btn = (TextView) itemView.findViewById(ResourceUtil.getId(context, "kf_hint_btn"));
        }

    }

}
