/*
 * Part of the stand-in for the app store's billing client (see BillingHelper): the outcome of an
 * operation, a response code and a message.
 */
package com.app.kaleidoclock.billing;

public class BillingResult {
    static final int OK = 0;
    static final int ITEM_UNAVAILABLE = 4;

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
