package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's Purchase: the sku bought and the developer payload the game gave
 * when it launched the purchase.
 */
public final class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
