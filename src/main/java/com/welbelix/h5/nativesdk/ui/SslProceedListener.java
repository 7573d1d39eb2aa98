package com.welbelix.h5.nativesdk.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Positive-button listener for the certificate dialog. Despite the confirm label it behaves
 * exactly like SslCancelListener.
 */
final class SslProceedListener implements DialogInterface.OnClickListener {

	private final SslErrorHandler sslHandler;
	final WebCommonActivity activity;

	SslProceedListener(WebCommonActivity webCommonActivity,
			SslErrorHandler handler) {
		activity = webCommonActivity;
		sslHandler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The page reaches the native bridge, so a certificate that failed its check is never trusted.
		sslHandler.cancel();
	}
}
