/*
 * Abstract Runnable with no members; subclasses must supply run().
 */
package com.dalsaza.lite.ui.twowaysgridview;

abstract class TwoWayAbsListView$TouchHandler$PendingRunnable
  implements Runnable
{
}
