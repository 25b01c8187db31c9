/*
 * Shows one image, given by URL, full screen: newInstance stores the URL in the arguments,
 * onCreateView builds a bare ImageView, and once the view exists Glide loads the URL into it.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;

/**
 * One image shown full screen, e.g. a screenshot opened over R.id.tempContainer.
 */
public class LargImageFragment extends BaseFragment implements Tempcontainer {

    /**
     * newInstance writes the URL under this key and onViewCreated reads it back.
     */
    private static final String ARG_IMAGE_URL = "image_url";

    public static LargImageFragment newInstance(String imageUrl) {
        LargImageFragment fragment = new LargImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // Black fills whatever area the FIT_CENTER image leaves when its aspect ratio differs from
        // the screen's.
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Clickable, so touches do not reach the screen underneath.
        imageView.setClickable(true);
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated sets root, so it must run first; root is the ImageView from
        // onCreateView, which makes the cast hold, and Glide.with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this).load(getArguments().getString(ARG_IMAGE_URL)).into((ImageView) root);
    }
}
