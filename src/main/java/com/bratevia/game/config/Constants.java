/*
 * Final class with no members.
 */
package com.bratevia.game.config;

public final class Constants {
}
