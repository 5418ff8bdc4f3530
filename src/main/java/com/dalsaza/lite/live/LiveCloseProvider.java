/*
 * Close flow for a live screen: a close request followed by confirmation or cancellation.
 */
package com.dalsaza.lite.live;

public interface LiveCloseProvider {
    void close();
    void onCloseConfirmed();
    void onCloseCancelled();
}
