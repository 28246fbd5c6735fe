/*
 * Stand-in for the Play billing helper's result (see IabHelper): a response code, 0 for success,
 * and its message.
 */
package com.ralvilor.dearappviceandroidproject;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Keeps the message as given, while the sample's IabResult appends the response's
        // description.
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
