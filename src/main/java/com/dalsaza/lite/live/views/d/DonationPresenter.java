/*
 * Queues donation banners, gifts and text messages alike, and shows them one at a time until
 * tapped or until twenty seconds pass without a repeat. Paid gifts and text messages go to a
 * priority queue that is drained first, and free gifts go to a second queue capped at five. A
 * banner stays in its queue while on screen and leaves only in hideCurrent, so repeat gifts from
 * the same user merge into it and bump its counter. One Handler task holds the timeout, and each
 * new schedule replaces the last.
 */
package com.dalsaza.lite.live.views.d;

import android.os.Handler;

import com.vk.bridges.UsersBridgeProvider;
import com.vk.dto.common.VideoFile;
import com.vk.dto.live.HideKeyboardEvent;
import com.vk.dto.live.HideRecommendedEvent;
import com.vk.dto.live.ShowGiftsEvent;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.live.a.LiveUsersController;
import com.dalsaza.lite.live.views.d.a.DonationDisplay;

import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DonationPresenter implements DonationContract.DonationPresenterContract
{
	private final DonationContract.DonationView view;
	private final EventBusController eventBus = EventBusController.getInstance();
	private final LiveUsersController usersController = LiveUsersController.getInstance();
	private final LinkedList<DonationDisplay> displayQueue = new LinkedList();
	private final LinkedList<DonationDisplay> priorityQueue = new LinkedList();
	private Disposable disposable;
	private Handler handler;
	private Runnable hideTask;
	/**
	 * The banner on screen, or null; while shown it is still an element of one of the queues.
	 */
	private DonationDisplay currentDisplay;
	private VideoFile videoFile;

	public DonationPresenter(VideoFile videoFile, DonationContract.DonationView view)
	{
		this.view = view;
		this.videoFile = videoFile;
	}

	/**
	 * A gift with a price above zero, or any text banner (no gift), goes to priorityQueue, which
	 * has no cap. A free gift goes to displayQueue only while it holds fewer than five, so a sixth
	 * waiting free gift is dropped.
	 */
	private synchronized void enqueueDisplay(DonationDisplay display)
	{
		if (display != null)
		{
			if (display.getGiftModel() != null)
			{
				if (display.getRealSendedPrice() > 0)
				{
					priorityQueue.add(display);
				}
				else if (displayQueue.size() < 5)
					displayQueue.add(display);
			}
			else
				priorityQueue.add(display);
		}
	}

	/**
	 * Matches on the same user uid and gift id and bumps that banner's count instead of queuing a
	 * duplicate. Text banners have no gift model and never match.
	 */
	private boolean mergeIntoExisting(List<DonationDisplay> list, CatalogedGift gift, UserProfile user)
	{
		Iterator<DonationDisplay> iterator = list.iterator();
		while (iterator.hasNext())
		{
			DonationDisplay display = iterator.next();
			if ((display.getUserModel() == null) || (display.getGiftModel() == null) || (display.getUserModel().uid != user.uid) || (display.getGiftModel().gift.id != gift.gift.id))
			{
				continue;
			}
			display.incrementCount();
			return true;
		}
		return false;
	}

	/**
	 * Does nothing while a banner is showing. Otherwise it takes the head of priorityQueue, else
	 * of displayQueue, with peek, so the banner stays queued until hideCurrent removes it.
	 */
	private synchronized void showNext()
	{
		if (currentDisplay == null)
		{
			if (priorityQueue.size() > 0)
				currentDisplay = priorityQueue.peek();
			else if (displayQueue.size() > 0)
				currentDisplay = displayQueue.peek();
			if (currentDisplay != null)
			{
				view.showDisplay(currentDisplay);
				currentDisplay.slideOut();
				currentDisplay.refreshCount();
				scheduleAutoHide();
			}
		}
	}

	private synchronized void hideCurrent()
	{
		if (currentDisplay != null)
		{
			currentDisplay.slideIn();
			displayQueue.remove(currentDisplay);
			priorityQueue.remove(currentDisplay);
			currentDisplay = null;
		}
	}

	/**
	 * Any earlier task is removed first, so only the latest schedule fires, then hides the current
	 * banner and shows the next.
	 */
	private void scheduleAutoHide()
	{
		if (handler != null)
		{
			handler.removeCallbacks(hideTask);
			handler = null;
			hideTask = null;
		}
		hideTask = new Runnable()
		{
			@Override
			public void run()
			{
				hideCurrent();
				showNext();
			}
		};
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		handler = new Handler();
		handler.postDelayed(hideTask, 20000L);
	}

	@Override
	public void subscribeEvents()
	{
		eventBus.post(HideKeyboardEvent.create());
		eventBus.post(HideRecommendedEvent.create());
		eventBus.post(ShowGiftsEvent.create().withVideo(videoFile));
	}

	public void openProfile(int uid)
	{
		UsersBridgeProvider.getInstance().openProfile(view.getContext(), uid, false, null);
	}

	/**
	 * Example: user 7 sends gift 3 while that banner is on screen. mergeIntoExisting finds it
	 * still queued and raises count from 1 to 2, and the check below matches currentDisplay, so
	 * the counter reads 2 and the timeout restarts. A non-matching gift instead reaches showNext,
	 * which shows it only if nothing is on screen.
	 */
	public void addGift(CatalogedGift gift, UserProfile user, int price)
	{
		int refreshed = 0;
		boolean merged = false;
		if (priorityQueue.size() > 0)
			merged = mergeIntoExisting(priorityQueue, gift, user);
		if ((!merged) && (displayQueue.size() > 0))
			merged = mergeIntoExisting(displayQueue, gift, user);
		if (!merged)
		{
			DonationDisplay display = new DonationDisplay(view.getContext());
			display.setPresenter(this);
			display.bind(null, gift, user, price, videoFile, usersController.canAdd(user));
			enqueueDisplay(display);
		}
		if ((currentDisplay != null) && (currentDisplay.getUserModel() != null) && (currentDisplay.getGiftModel() != null) && (currentDisplay.getUserModel().uid == user.uid) && (currentDisplay.getGiftModel().gift.id == gift.gift.id))
		{
			refreshed = 1;
			currentDisplay.refreshCount();
			scheduleAutoHide();
		}
		if (refreshed == 0)
			showNext();
	}

	@Override
	public void addTextMessage(String text, UserProfile user)
	{
		DonationDisplay display = new DonationDisplay(view.getContext());
		display.setPresenter(this);
		display.bind(text, null, user, 0, videoFile, usersController.canAdd(user));
		enqueueDisplay(display);
		showNext();
	}

	@Override
	public void onResume()
	{
	}

	public void onStop()
	{
	}

	public void cancelPending()
	{
		if (disposable != null)
		{
			disposable.dispose();
			disposable = null;
		}
		if ((handler != null) && (hideTask != null))
		{
			handler.removeCallbacks(hideTask);
			handler = null;
			hideTask = null;
		}
	}

	/**
	 * Detaches each queued banner from its parent and empties both queues; currentDisplay and the
	 * timer are left as they are.
	 */
	public void clearAll()
	{
		Iterator<DonationDisplay> iterator = displayQueue.iterator();
		while (iterator.hasNext())
		{
			iterator.next().removeFromParent();
		}
		iterator = priorityQueue.iterator();
		while (iterator.hasNext())
		{
			iterator.next().removeFromParent();
		}
		displayQueue.clear();
		priorityQueue.clear();
	}

	@Override
    public void dismissCurrent()
    {
        hideCurrent();
        showNext();
	}
}
