/*
 * Each setter returns the same Builder so calls can chain, and show builds and displays the
 * platform dialog.
 */
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the AlertDialog library, which no registry here serves: its builder hands each call
 * on to the platform's android.app.AlertDialog.Builder.
 */
public class AlertDialog {

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final android.app.AlertDialog.Builder builder;

		Builder(Context context) {
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setTitle(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public android.app.AlertDialog show() {
			return builder.show();
		}
	}
}
