package com.raldeto.maiysdk.net;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Page base: builds the view with instantiateView, creates the presenter named by the type
 * argument (raw subclasses get none), then runs initView once the load flags allow it.
 */
public abstract class BasesFragment<P extends BasePresenter> extends Fragment {
    protected View rootView;
    protected Context mContext;
    protected P mPresenter;
    protected boolean isPrepared, isVisible, isFirstLoad;

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = instantiateView(inflater, container, savedInstanceState);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            mPresenter.mContext = getActivity();
            mPresenter.setV(this);
        }
        lazyLoad();
        return view;
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            Class<P> cls = (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter of " + getClass().getName(), e);
        }
    }

    protected void lazyLoad() {
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
