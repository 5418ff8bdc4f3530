/*
 * Declares a final class with no members, so it holds no state or behavior.
 */
package com.dalsaza.lite.fragments.lives;

public final class LiveTabs
{
}
