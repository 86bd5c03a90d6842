// Stand-in for the AppsFlyer attribution SDK: the real one links optional modules at start that
// no registry serves (README), so it cannot run on the host.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
