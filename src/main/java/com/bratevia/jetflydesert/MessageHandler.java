/*
 * Runs on the looper it is given and turns numeric message codes from the game into UI work. That
 * work covers showing, hiding and reloading the banner, toasts, the quit dialog, Scoreloop
 * profile, rank and score requests, and launching a purchase flow. Request results return through
 * the observer classes, not through this handler. A code with no case here only reaches the base
 * Handler.
 */
package com.bratevia.jetflydesert;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

final class MessageHandler extends Handler {
    final JetFlyStart activity;

    /**
     * The looper decides the thread. JetFlyStart passes the main looper, so the dialogs and toasts
     * created here run on the UI thread.
     */
    MessageHandler(JetFlyStart activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                if(this.activity.bannerAd != null) {
                    this.activity.bannerAd.hide();
                }

                break;
            }
            case 2: {
                if(this.activity.bannerAd == null) {
                    break;
                }

                this.activity.bannerAd.makeVisible();
                break;
            }
            case 3: {
                Toast.makeText(this.activity, "Submit now...", Toast.LENGTH_LONG).show();
                break;
            }
            case 4: {
                // obj must be the String text and arg1 the Toast duration.
                Toast.makeText(this.activity, ((String)msg.obj), msg.arg1).show();
                break;
            }
            case 5: {
                // Progress dialog 0 is shown before the request, and ProfileLoadObserver dismisses
                // it on success or failure.
                ProfileLoadObserver observer = new ProfileLoadObserver(this.activity);
                UserController ctrl = new UserController(observer);
                this.activity.showDialog(0);
                ctrl.loadUser();
                break;
            }
            case 6: {
                TopScoresObserver topObserver = new TopScoresObserver(this.activity);
                ScoresController topController = new ScoresController(topObserver);
                // Requests 100 scores starting at rank 1, the top of the list.
                topController.setRangeLength(100);
                topController.loadRangeAtRank(1);
                break;
            }
            case 7: {
                UserRankObserver rankObserver = new UserRankObserver(this.activity);
                ScoresController sc = new ScoresController(rankObserver);
                // Loads a single score for the current session user; UserRankObserver then checks
                // that the score really belongs to that user.
                sc.setRangeLength(1);
                sc.loadRangeForUser(Session.getCurrentSession().getUser());
                break;
            }
            case 9: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

                // The dialog cannot be canceled, so Back does not close it; only Exit or Cancel
                // does.
                builder.setCancelable(false);
                builder.setTitle("Jet Fly III");
                builder.setIcon(R.drawable.icon);
                builder.setMessage("Quit the game?");
                builder.setPositiveButton("Exit", new ExitClickListener(this));
                builder.setNegativeButton("Cancel", new CancelClickListener(this));
                builder.show();

                break;
            }
            case 16: {
                // arg1 carries the distance as an int, which becomes the score's double value; for
                // example, arg1 = 1500 submits 1500.0.
                Score score = new Score(Double.valueOf(msg.arg1), null);
                ScoreController scoreCtr = new ScoreController(new ScoreSubmitObserver(this.activity));
                scoreCtr.submitScore(score);
                Toast.makeText(this.activity, "Submit distance...", Toast.LENGTH_SHORT).show();
                break;
            }
            case 17: {
                if(this.activity.bannerAd != null) {
                  this.activity.bannerAd.reload();
                }
            }
                break;
            case 257: {
                Bundle b = msg.getData();
                // The sender puts the SKU under "proid" and the developer payload under "payload";
                // PurchaseListener receives the outcome.
                String sku = b.getString("proid");
                String devPayload = b.getString("payload");
                this.activity.iabHelper.launchPurchaseFlow(this.activity, sku, "inapp", this.activity.purchaseListener, devPayload);

                break;
            }
        }

        super.handleMessage(msg);
    }
}
