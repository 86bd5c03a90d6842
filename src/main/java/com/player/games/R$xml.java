/*
 * An empty final class that cannot be instantiated.
 */
package com.player.games;

public final class R$xml {
    private R$xml() {}
}
