package com.dalsaza.lite.live.views.g;

/**
 * Empty interface; it declares no members for implementers to provide.
 */
public interface FlyContract {
}
