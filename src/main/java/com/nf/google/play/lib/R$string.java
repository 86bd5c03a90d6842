/*
 * Final class with no members; its private constructor blocks instances.
 */
package com.nf.google.play.lib;

public final class R$string {

    private R$string() {}
}
