package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.StringUtil;

/**
 * The alt-account dialogs. Each calls back only when the user confirms (and, for rename and add,
 * once the server has done it).
 */
public class DialogUtil {

    /** Confirms setting or clearing the default login alt. */
    public static void AccountDefault(Activity activity, CeateAltCallBack callBack) {
        confirm(activity, "默认登录", "确定修改默认登录的小号吗？", true, callBack);
    }

    /** Confirms switching alts; flag shows the cancel button. */
    public static void SwitchAccountsDialog(Activity activity, String title, String message, boolean flag, CeateAltCallBack callBack) {
        confirm(activity, title, message, flag, callBack);
    }

    /** Explains selling and recycling alts before opening the trade page. */
    public static void HsAndCsDialog(Activity activity, CeateAltCallBack callBack) {
        confirm(activity, "小号交易", "小号出售与回收需在交易页面完成，是否前往？", true, callBack);
    }

    /** Renames an alt: the field starts with its alias; the server renames it, then callBack. */
    public static void xgXh(Context context, final String altUsername, String alias, final OnCallBackListener callBack) {
        // The field starts with the current alias. The server reply's data, not the typed name,
        // reaches callBack.
        input(context, "修改小号", alias, new OnCallBackListener() {
            @Override
            public void callBack(Object name) {
                // getInstance(context) also makes this dialog's context the one used by every
                // later DataRequestUtil request.
                DataRequestUtil.getInstance(context).request(
                        Api.getDefault().updateAltAlias(Api.jsonBody("altUsername", altUsername, "alias", name)), callBack);
            }
        });
    }

    /** Adds an alt: the player names it, the server creates it, then callBack. */
    public static void tologin(Context context, final OnCallBackListener callBack) {
        // The field starts empty, so the player must type a name before anything is sent.
        input(context, "增加小号", "", new OnCallBackListener() {
            @Override
            public void callBack(Object name) {
                DataRequestUtil.getInstance(context).request(Api.getDefault().createAlt(Api.jsonBody("alias", name)), callBack);
            }
        });
    }

    /**
     * cancel false leaves only the confirm button. Dismissing without confirming never calls back.
     */
    private static void confirm(Activity activity, String title, String message, boolean cancel, final CeateAltCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.getCallBack();
                    }
                });
        if (cancel) {
            // A null listener just closes the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private static void input(final Context context, String title, String text, final OnCallBackListener onName) {
        final EditText editText = new EditText(context);
        // setSingleLine keeps Enter from adding line breaks to the name.
        editText.setText(text);
        editText.setSingleLine();
        new AlertDialog.Builder(context).setTitle(title).setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed first, so a name of only spaces counts as empty.
                        String name = editText.getText().toString().trim();
                        // An empty name only shows a toast. Nothing is sent and onName is not
                        // called.
                        if (StringUtil.isEmpty(name)) {
                            Toast.makeText(context, "请输入小号名称", Toast.LENGTH_SHORT).show();
                        } else {
                            onName.callBack(name);
                        }
                    }
                }).show();
    }
}
