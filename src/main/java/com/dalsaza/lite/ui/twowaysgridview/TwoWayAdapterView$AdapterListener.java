/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package com.dalsaza.lite.ui.twowaysgridview;

public interface TwoWayAdapterView$AdapterListener
{
}
