// Host stand-in: Branch's code names Huawei's install-referrer listener, which a device without Huawei services
// never loads; the JVM's verifier loads it, so the host supplies the interface alone (no client: Branch sees no
// Huawei store, as on such a device).
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
