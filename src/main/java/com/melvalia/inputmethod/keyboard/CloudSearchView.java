/*
 * Inflates the cloud search layout into itself, finds the icon and text views, and attaches a
 * CloudSearchClickListener to the text view, so a tap commits the shown text through the owning
 * popup. The cloud icon resource is cast to AnimationDrawable, so construction throws if that
 * resource is another drawable type.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenScale;
import com.hitap.inputmethod.indic.R;

final class CloudSearchView extends RelativeLayout {
	
	/** This view's layout */
	private RelativeLayout layout;
	
	private int minHeight = ScreenScale.getInstance().scaleWidth(51);
	
	final CloudSearchPopup owner;

	TextView textView;

	/**
	 * The icon view.
	 */
	private ImageView iconView;
	
	private AnimationDrawable cloudAnimation;
	
	private OnClickListener clickListener = new CloudSearchClickListener(this);

	public CloudSearchView(CloudSearchPopup cloudSearchPopup, Context context) {

		super(context);
		owner = cloudSearchPopup;
		cloudAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.cloud_icon);
		LayoutInflater inflater = LayoutInflater.from(context);

		// Because this view is passed as root, the layout is attached to it and inflate returns
		// this view.
		View root = inflater.inflate(R.layout.cloud_search_layout, this);

		layout = (RelativeLayout) root.findViewById(R.id.layout);
		
		iconView = (ImageView) layout.findViewById(R.id.cloud_icon);
		textView = (TextView) layout.findViewById(R.id.textView);
		textView.setOnClickListener(clickListener);
	}

}
