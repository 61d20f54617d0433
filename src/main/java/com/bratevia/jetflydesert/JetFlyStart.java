/*
 * Main activity that starts the libGDX game, in-app billing, the Scoreloop client and a banner ad,
 * and holds the state its listener classes share. Billing runs as a chain of callbacks: setup,
 * then inventory query, and purchase, then consume, with one listener of each kind per activity. A
 * MessageHandler on the main looper carries requests from the game. The observers it creates
 * report back through dialogs 0, 1 and 2 and the errorMessage and successMessage fields.
 */
package com.bratevia.jetflydesert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.util.BannerAd;
import com.bratevia.jetflydesert.billing.util.ConsumeFinishedListener;
import com.bratevia.jetflydesert.billing.util.IabHelper;
import com.bratevia.jetflydesert.billing.util.PurchaseFinishedListener;
import com.bratevia.jetflydesert.billing.util.QueryInventoryListener;
import com.bratevia.jetflydesert.billing.util.Purchase;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.scoreloop.client.android.core.model.Client;

public class JetFlyStart extends GameApplication {
    /**
     * verifyPurchase accepts a payload that exactly matches this value; while it is null, only the
     * numeric range check applies.
     */
    public static String expectedPayload = null;
    BannerAd bannerAd = null;
    private GameListener game = null;
    public Handler handler = null;
    public static boolean setupFailed;
    /**
     * Text for dialog 2, with successMessage serving dialog 1. onPrepareDialog copies both in each
     * time a dialog is shown, so they must be set before showDialog.
     */
    String errorMessage = "";
    String successMessage = "";
    /**
     * Set by ProfileLoadObserver when the profile dialog is built and read later by
     * SaveProfileClickListener and ProfileSubmitObserver; both stay null until a profile has
     * loaded.
     */
    EditText usernameField;
    EditText emailField;
    AlertDialog.Builder profileDialogBuilder;
    /**
     * Created in onCreate, and read by onActivityResult and by the setup, inventory and purchase
     * listeners.
     */
    IabHelper iabHelper;
    QueryInventoryListener inventoryListener = new InventoryListener(this);
    PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	ConsumeFinishedListener consumeListener = new ConsumeListener(this);

    // Accepts the purchase when its payload matches the expected one or is a number in the accepted range.
    static boolean verifyPurchase(Purchase purchase) {
        try {
            String payload = purchase.getDeveloperPayload();
            // When the payload matches expectedPayload, the range check is skipped and the
            // purchase is accepted.
            if(expectedPayload == null || !expectedPayload.equals(payload)) {
                // Otherwise the payload must parse as an integer from 1983 to 13213 inclusive. For
                // example, "5000" passes, "20000" fails, and "abc" throws NumberFormatException,
                // which the catch below turns into false.
                if(payload == null || !(Integer.valueOf(payload).intValue() >= 1983 && Integer.valueOf(payload).intValue() <= 13213)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A null purchase or any parse error is rejected here.
            return false;
        }
        return true;
    }

    final void showError(String message) {
        message = "Error: " + message;
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(message);
        build.setNeutralButton("OK", null);
        build.create().show();
    }

    @Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        Log.d("IabHelper", "onActivityResult(" + requestCode + "," + responseCode + "," + data);
        // The billing helper sees each result first; only results it does not claim go on to the
        // normal activity handling.
        if(!this.iabHelper.handleActivityResult(requestCode, responseCode, data)) {
            super.onActivityResult(requestCode, responseCode, data);
            return;
        }

        Log.d("IabHelper", "onActivityResult handled by IABUtil.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Client.init(getApplicationContext(), "YOUR_SCORELOOP_GAME_SECRET", null);

        this.game = new GameListener(this);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = false;
        cfg.stencil = 8;
        setInputHandler(this.game);
        initialize(this.game, cfg);
        Gdx.input.setInputProcessor(this);

        // Assigned before startSetup because SetupListener reads iabHelper as soon as setup
        // succeeds.
        iabHelper = new IabHelper(this, GameData.licenseKey);

        iabHelper.startSetup(new SetupListener(this));

        bannerAd = new BannerAd(this);
        // The banner is shown and hidden at once, so it stays hidden until the handler receives
        // message 2.
        bannerAd.show();
        bannerAd.hide();

        this.handler = new MessageHandler(this, this.getMainLooper());
    }

    @Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch(id) {
            case 0: {
                dialog = ProgressDialog.show(this, "", this.getString(R.string.loading));
                break;
            }
            case 1: {
                // An empty message is set at creation, and onPrepareDialog replaces it with
                // successMessage each time the dialog is shown.
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.scoreloop)
                .setIcon(this.getResources().getDrawable(R.drawable.sl_icon_badge))
                .setPositiveButton(R.string.awesome, null)
                .setMessage("")
                .create();
                break;
            }
            case 2: {
                dialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.too_bad, null)
                .setMessage("")
                .create();
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        if(this.bannerAd != null) {
            this.bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
            case 1: {
                ((AlertDialog)dialog).setMessage(this.successMessage);
                break;
            }
            case 2: {
                ((AlertDialog)dialog).setMessage(this.errorMessage);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
