/*
 * Declares empty presenter and view contracts for this screen, built only on the base types.
 */
package com.dalsaza.lite.live.views.c;

import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.BaseView;

public interface DaContract
{

	interface DaPresenter extends BasePresenter
	{
	}

	interface DaView extends BaseView
	{
	}
}
