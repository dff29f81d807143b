// Stand-in for the carrier number-auth SDK, which no registry serves: results of the environment check and of the login page.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
