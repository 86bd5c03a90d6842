/*
 * An empty final class that cannot be instantiated.
 */
package com.transsion.crypto;

public final class R$string {
    private R$string() {}
}
