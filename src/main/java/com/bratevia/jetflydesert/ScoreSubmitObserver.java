/*
 * Reports the result of a score submission started by message 16 with a short toast, "Submit
 * success" or "Submit failed"; nothing else changes either way.
 */
package com.bratevia.jetflydesert;

import android.widget.Toast;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

final class ScoreSubmitObserver implements RequestControllerObserver {
	final JetFlyStart activity;
	
	/**
	 * The activity serves only as the Context for the toasts.
	 */
	ScoreSubmitObserver(JetFlyStart activity) {
		this.activity = activity;
	}

	@Override
	public void requestControllerDidFail(RequestController controller, Exception e) {
		Toast.makeText(this.activity, "Submit failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestControllerDidReceiveResponse(RequestController controller) {
		Toast.makeText(this.activity, "Submit success", Toast.LENGTH_SHORT).show();
	}

}
