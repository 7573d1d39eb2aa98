/*
 * Drives a loading indicator that is already in an activity's layout. It looks up a container, a
 * text view and a progress bar by resource name, either in the activity or in a given root view,
 * and toggles their visibility. Both constructors end by hiding the text and the progress bar.
 * show and hide only log an error when the container was not found.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;

public class MKLoadingView {
	private LinearLayout contentLinearLayout;
	private TextView textView;
	private ProgressBar progressBar;

	public TextView getTextView() {
		return textView;
	}

	/**
	 * A null argument is ignored, which keeps the view found in the constructor.
	 */
	public void setTextView(TextView textView) {
		if (textView != null) {
			this.textView = textView;
		}
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public MKLoadingView(Activity context) {
		super();
		this.contentLinearLayout = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_progress_ll"));
		this.textView = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_textview"));
		this.progressBar = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_pregressbar"));
		hideTipView();
	}

	public MKLoadingView(Activity activity, View rootView) {
		super();
		this.contentLinearLayout = rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_progress_ll"));
		this.textView = rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_textview"));
		this.progressBar = rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_pregressbar"));
		hideTipView();
	}

	/**
	 * Only the text and the progress bar are hidden here; the container keeps its current
	 * visibility. A found container is taken to mean that the other two were found as well.
	 */
	private void hideTipView() {
		// 先隐藏掉提示信息和进度条
		if (contentLinearLayout != null) {
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * This needs the text view to have been found, since there is no null check here.
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * 显示提取信息
	 *
	 */
	public void show() {
		if (contentLinearLayout == null) {
			MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
		} else {
			contentLinearLayout.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏提示信息
	 *
	 */
	public void hide() {
		if (contentLinearLayout == null) {
			MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
		} else {
			contentLinearLayout.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up a view id by its name at runtime, through MKResourceHelper, rather than through a
	 * generated constant.
	 */
	public int getResourcesByIdentifier4View(Activity activity, String name) {
		return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
	}

	public int getResourcesByIdentifier4Layout(Activity activity, String name) {
		return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
	}
}
