package com.welbelix.h5.nativesdk.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {

	private final SslErrorHandler sslHandler;
	final WebCommonActivity activity;

	SslCancelListener(WebCommonActivity webCommonActivity,
			SslErrorHandler sslerrorhandler) {
		activity = webCommonActivity;
		sslHandler = sslerrorhandler;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		sslHandler.cancel();
	}
}
