package com.raldeto.maiysdk.net;

import android.content.Context;

import com.raldeto.maiysdk.bean.SmallAccountInfo;

/**
 * Settings the host provides in the SDK's preferences (SPUtils.SP_NAME): the agent flag under
 * KEY_AGENT_FLAG (int: 0 default theme, 1 blue, other red) and the group-chat switch under
 * KEY_IS_CHAT (boolean).
 */
public class DataUtil {
    public static final String KEY_AGENT_FLAG = "sp_key_agent_flag";
    public static final String KEY_IS_CHAT = "sp_key_is_chat";

    public static int getAgentFlag(Context context) {
        return SPUtils.getSP(context).getInt(KEY_AGENT_FLAG, 0);
    }

    public static boolean ischat(Context context) {
        return SPUtils.getSharedBooleanData(context, KEY_IS_CHAT);
    }

    /** The alt marked as default, or null. */
    public static SmallAccountInfo.ListBean getDefault(SmallAccountInfo info) {
        if (info != null && info.getList() != null) {
            for (SmallAccountInfo.ListBean bean : info.getList()) {
                if (bean.isIsDefault()) {
                    return bean;
                }
            }
        }
        return null;
    }
}
