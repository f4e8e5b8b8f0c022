/*
 * Base for pages whose root is a FrameLayout made in onCreateView: initView builds the views,
 * setContentView swaps the root's content for an inflated layout, and onLazyLoad runs once, at the
 * first onResume. findViewById searches that root, so it works only after onCreateView.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvalia.inputmethod.service.Params;

/**
 * A page that builds its views in initView and loads its content only once it first shows.
 */
public abstract class LazyFragment extends Fragment {
    protected Context fragmentContext;
    private FrameLayout root;
    /**
     * Kept per fragment instance, so later resumes don't load again, while a recreated fragment
     * loads anew.
     */
    private boolean loaded;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentContext = getActivity();
        root = new FrameLayout(fragmentContext);
        initView(savedInstanceState);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected final void setContentView(int layoutId) {
        root.removeAllViews();
        LayoutInflater.from(fragmentContext).inflate(layoutId, root, true);
    }

    protected final View findViewById(int id) {
        return root.findViewById(id);
    }

    protected abstract void onLazyLoad();

    /**
     * A theme install's result, handed on by the hosting screen.
     */
    public abstract void onParamsEvent(Params params);

    protected abstract void closeActivity();
}
