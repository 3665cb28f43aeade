package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * ListView adapter base: the context and inflater for rows. Subclasses keep their own rows and
 * call super when they remove or clear them, which refreshes the list.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected Context mContext;
    protected LayoutInflater layoutInflater;

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void removeItem(int position) {
        notifyDataSetChanged();
    }

    public void clearData() {
        notifyDataSetChanged();
    }
}
