/*
 * An empty final class that cannot be instantiated.
 */
package com.nf.singular;

public final class R$bool {
    private R$bool() {}
}
