// Stand-in for the carrier number-auth SDK, which no registry serves: the app's hook on its own view in the login page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
