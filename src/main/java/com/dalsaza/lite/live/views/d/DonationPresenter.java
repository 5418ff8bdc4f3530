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

/**
 * Shows one donation card at a time. Paid gifts and text messages queue first, free gifts after. A
 * repeat of the same gift from the same user bumps a counter instead of queueing a new card.
 */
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
	private DonationDisplay currentDisplay;
	private VideoFile videoFile;

	public DonationPresenter(VideoFile paramVideoFile, DonationContract.DonationView paramDonationView)
	{
		this.view = paramDonationView;
		this.videoFile = paramVideoFile;
	}

	/**
	 * Paid gifts and text messages (no gift) go to the unbounded priority queue. Free gifts are
	 * kept only while fewer than 5 wait, so the sixth is dropped. Null is ignored.
	 */
	private synchronized void enqueueDisplay(DonationDisplay paramDonationDisplay)
	{
		if (paramDonationDisplay != null)
		{
			if (paramDonationDisplay.getGiftModel() != null)
			{
				if (paramDonationDisplay.getRealSendedPrice() > 0)
				{
					priorityQueue.add(paramDonationDisplay);
				}
				else if (displayQueue.size() < 5)
					displayQueue.add(paramDonationDisplay);
			}
			else
				priorityQueue.add(paramDonationDisplay);
		}
	}

	/**
	 * Matches on user uid and gift id. Text-message entries have no gift, so they never match.
	 * Only the first match is incremented.
	 */
	private boolean mergeIntoExisting(List<DonationDisplay> paramList, CatalogedGift paramCatalogedGift, UserProfile paramUserProfile)
	{
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			DonationDisplay localDonationDisplay = (DonationDisplay)localIterator.next();
			if ((localDonationDisplay.getUserModel() == null) || (localDonationDisplay.getGiftModel() == null) || (localDonationDisplay.getUserModel().uid != paramUserProfile.uid) || (localDonationDisplay.getGiftModel().gift.id != paramCatalogedGift.gift.id))
			{
				continue;
			}
			localDonationDisplay.incrementCount();
			return true;
		}
		return false;
	}

	/**
	 * Uses peek, not poll, so the shown card stays queued until hideCurrent. That keeps it
	 * reachable by mergeIntoExisting while on screen. Does nothing if a card is already showing.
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
			// The card's source queue is not recorded, so it is removed from both.
			displayQueue.remove(currentDisplay);
			priorityQueue.remove(currentDisplay);
			currentDisplay = null;
		}
	}

	/**
	 * Only one hide timer is pending at a time. Each call restarts the 20 s countdown. new
	 * Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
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
				DonationPresenter.this.hideCurrent();
				DonationPresenter.this.showNext();
			}
		};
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

	public void openProfile(int paramInt)
	{
		UsersBridgeProvider.getInstance().openProfile(view.getContext(), paramInt, false, null);
	}

	public void addGift(CatalogedGift paramCatalogedGift, UserProfile paramUserProfile, int paramInt)
	{
		int i = 0;
		boolean bool = false;
		if (priorityQueue.size() > 0)
			bool = mergeIntoExisting(priorityQueue, paramCatalogedGift, paramUserProfile);
		if ((!bool) && (displayQueue.size() > 0))
			bool = mergeIntoExisting(displayQueue, paramCatalogedGift, paramUserProfile);
		if (!bool)
		{
			DonationDisplay localDonationDisplay = new DonationDisplay(view.getContext());
			localDonationDisplay.setPresenter(this);
			localDonationDisplay.bind(null, paramCatalogedGift, paramUserProfile, paramInt, videoFile, usersController.canAdd(paramUserProfile));
			enqueueDisplay(localDonationDisplay);
		}
		// A repeat of the card on screen refreshes its counter and extends its time instead of
		// advancing the queue.
		if ((currentDisplay != null) && (currentDisplay.getUserModel() != null) && (currentDisplay.getGiftModel() != null) && (currentDisplay.getUserModel().uid == paramUserProfile.uid) && (currentDisplay.getGiftModel().gift.id == paramCatalogedGift.gift.id))
		{
			i = 1;
			currentDisplay.refreshCount();
			scheduleAutoHide();
		}
		if (i == 0)
			showNext();
	}

	@Override
	public void addTextMessage(String paramString, UserProfile paramUserProfile)
	{
		DonationDisplay localDonationDisplay = new DonationDisplay(view.getContext());
		localDonationDisplay.setPresenter(this);
		localDonationDisplay.bind(paramString, null, paramUserProfile, 0, videoFile, usersController.canAdd(paramUserProfile));
		enqueueDisplay(localDonationDisplay);
		showNext();
	}

	@Override
	public void onResume()
	{
	}

	public void onStop()
	{
	}

	/**
	 * Stops the subscription and the hide timer. Queued cards and the current card stay as they
	 * are.
	 */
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
	 * Detaches every queued view before emptying both queues.
	 */
	public void clearAll()
	{
		Iterator localIterator = displayQueue.iterator();
		Object localObject;
		while (localIterator.hasNext())
		{
			localObject = (DonationDisplay)localIterator.next();
			((DonationDisplay)localObject).removeFromParent();
		}
		localIterator = priorityQueue.iterator();
		while (localIterator.hasNext())
		{
			localObject = (DonationDisplay)localIterator.next();
			((DonationDisplay)localObject).removeFromParent();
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
