/*
 * Handles the Exit button of the quit dialog by finishing the activity that the owning
 * MessageHandler holds, which closes the game.
 */
package com.bratevia.jetflydesert;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
        final MessageHandler messageHandler;

        ExitClickListener(MessageHandler handler) {
                super();
                this.messageHandler = handler;
        }

		@Override
		public final void onClick(DialogInterface dialog, int id) {
			this.messageHandler.activity.finish();
		}
}
