/*
 * Dialog click listener that calls cancel on the held SslErrorHandler, so the WebView abandons the
 * request whose certificate failed.
 */
package com.welbelix.h5.nativesdk.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {

	private final SslErrorHandler sslHandler;
	final WebCommonActivity activity;

	SslCancelListener(WebCommonActivity webCommonActivity,
			SslErrorHandler handler) {
		activity = webCommonActivity;
		sslHandler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		sslHandler.cancel();
	}
}
