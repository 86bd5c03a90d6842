/*
 * Final class with no members; its private constructor blocks instances.
 */
package com.nf.firebase.crashlytics;

public final class R$xml {

    private R$xml() {}
}
