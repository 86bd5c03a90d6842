// Stand-in for the Singular attribution SDK (an outside service that cannot be had here): the keys it is started with.
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;
    final String secret;
    boolean oaidCollection;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withOAIDCollection() {
        oaidCollection = true;
        return this;
    }
}
