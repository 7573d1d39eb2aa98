package com.welbelix.h5.nativesdk.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {

	private final SslErrorHandler sslHandler;
	final WebCommonActivity activity;

	SslProceedListener(WebCommonActivity webCommonActivity,
			SslErrorHandler sslerrorhandler) {
		activity = webCommonActivity;
		sslHandler = sslerrorhandler;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// The page reaches the native bridge, so a certificate that failed its check is never trusted.
		sslHandler.cancel();
	}
}
