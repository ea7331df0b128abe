package com.app.apifunctions;

/**
 * Receives what ApiClient gets back: no network, a body from the server, or an error text.
 */
public interface ApiResponseListener {

    void isConnected(boolean isConnected);

    void onSuccessResponse(String requestService, String responseString, int responseCode);

    void onErrorResponse(String requestService, String responseString, int responseCode);
}
