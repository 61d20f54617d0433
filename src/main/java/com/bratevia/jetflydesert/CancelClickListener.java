/*
 * Handles the Cancel button of the quit dialog by doing nothing, so the dialog only closes and the
 * game goes on.
 */
package com.bratevia.jetflydesert;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
        final MessageHandler messageHandler;

        CancelClickListener(MessageHandler handler) {
                super();
                this.messageHandler = handler;
        }

		@Override
		public final void onClick(DialogInterface dialog, int id) {
		}
}
