/*
 * A single donation banner shows the sender's avatar and name plus either a text message or a gift
 * image with a gendered label, an optional add button and a repeat counter. The constructor hides
 * every optional part, and bind reveals the parts the bound content needs. The presenter brings it
 * on screen with slideOut and takes it off with slideIn, and each slide ends by pulsing the
 * counter. Taps reach the presenter through a weak reference, so the banner never keeps the
 * presenter alive.
 */
package com.dalsaza.lite.live.views.d.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.bridges.UsersBridgeProvider;
import com.vk.dto.common.VideoFile;
import com.vk.emoji.Emoji;
import com.vk.imageloader.view.VKCircleImageView;
import com.vk.imageloader.view.VKImageView;
import com.dalsaza.lite.LinkParser;
import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.base.MaskableFrameLayout;
import com.dalsaza.lite.live.views.addbutton.AddButtonContract;
import com.dalsaza.lite.live.views.addbutton.AddButtonPresenter;
import com.dalsaza.lite.live.views.addbutton.AddDonationButtonView;
import com.dalsaza.lite.live.views.d.DonationContract;

import java.lang.ref.WeakReference;

public class DonationDisplay extends FrameLayout
{
	private final ImageView badgeView;
	private final VKCircleImageView avatar;
	private final VKImageView giftImage;
	private final TextView giftLabel;
	private final TextView messageView;
	private final AddDonationButtonView addButton;
	private final MaskableFrameLayout maskLayout;
	private final FrameLayout countContainer;
	private final TextView countView;
	private final TextView nameView;
	private final ImageView messageIcon;
	private CatalogedGift giftModel;
	private Animation countAnimation;
	private String text;
	private TranslateAnimation slideAnimation;
	private UserProfile userModel;
	private int realSendedPrice;
	/**
	 * How many identical gifts this banner stands for; it starts at 1, and the counter stays
	 * hidden until the value exceeds 1.
	 */
	private int count = 1;
	/**
	 * Set by setPresenter and read without a null check in every tap handler, so it must be set
	 * before the banner can be tapped.
	 */
	private WeakReference<DonationContract.DonationPresenterContract> presenterRef;

	public DonationDisplay(Context context)
	{
		this(context, null);
	}

	public DonationDisplay(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DonationDisplay(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE, and attachToRoot true
		// inflates the layout's children straight into this frame.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		inflater.inflate(R.layout.tgl_view_live_donation_display, this, true);
		this.messageView = findViewById(R.id.donation_message_label);
		this.giftLabel = findViewById(R.id.donation_gift_label);
		this.badgeView = findViewById(R.id.donation_donator_badge);
		this.avatar = findViewById(R.id.donation_donator_img);
		this.nameView = findViewById(R.id.donation_donator_name);
		this.giftImage = findViewById(R.id.donation_gift_img);
		this.countView = findViewById(R.id.donation_gift_amount);
		this.maskLayout = findViewById(R.id.donation_badge);
		this.messageIcon = findViewById(R.id.donation_donator_badge);
		this.countContainer = findViewById(R.id.donation_amount_container);
		this.addButton = findViewById(R.id.donation_button);
		addButton.setVisibility(View.GONE);
		messageIcon.setVisibility(View.GONE);
		giftImage.setVisibility(View.GONE);
		giftLabel.setVisibility(View.GONE);
		countContainer.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		badgeView.setVisibility(View.GONE);
		avatar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A banner without a user has no profile to open; the presenter check only gates
				// the call.
				if (userModel != null)
				{
					DonationContract.DonationPresenterContract presenter = presenterRef.get();
					if (presenter != null) {
						UsersBridgeProvider.getInstance().openProfile(getContext(), userModel.uid, false, null);
					}
				}
			}
		});
		giftImage.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Through the presenter, this hides the keyboard and recommendations and opens the
				// gifts panel for the video.
				DonationContract.DonationPresenterContract presenter = presenterRef.get();
				if (presenter != null)
					presenter.subscribeEvents();
			}
		});
		// The avatar and gift image consume their own taps, so this fires for the rest of the
		// banner and dismisses it early.
		setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				DonationContract.DonationPresenterContract presenter = presenterRef.get();
				if (presenter != null)
					presenter.dismissCurrent();
			}
		});
	}

	/**
	 * fromX and toX are fractions of the parent width. A running slide is cancelled first, so two
	 * slides never fight over the transform. A toX of 1.0, leaving to the right, gets a 500 ms
	 * decelerating slide, and any other target gets an 800 ms overshooting one that bounces past
	 * its rest point.
	 */
	private void animate(float fromX, float toX, boolean exit)
	{
		if (this.slideAnimation != null)
		{
			clearAnimation();
			this.slideAnimation.cancel();
			this.slideAnimation = null;
		}
		// -1.0 means one parent width to the left. Y never moves.
		this.slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		// Holds the end position after the slide; without it the view would snap back to its
		// layout position.
		this.slideAnimation.setFillAfter(true);
		if (toX == 1.0F)
		{
			this.slideAnimation.setInterpolator(new DecelerateInterpolator());
			this.slideAnimation.setDuration(500L);
		}
		else
		{
			this.slideAnimation.setInterpolator(new OvershootInterpolator());
			this.slideAnimation.setDuration(800L);
		}
		this.slideAnimation.setAnimationListener(new Animation.AnimationListener()
	   {
		  public void onAnimationEnd(Animation animation)
		  {
					// Each finished slide, in either direction, pulses the counter container.
					countAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.donation_counter);
					countContainer.startAnimation(countAnimation);
		  }

		  public void onAnimationRepeat(Animation arg0) {
		  }

		  public void onAnimationStart(Animation arg0) {
		  }
	   });
		startAnimation(this.slideAnimation);
	}

	/**
	 * Cancels any running pulse before loading a fresh one, so rapid repeats restart the pulse
	 * instead of stacking.
	 */
	private void playCountAnimation()
	{
		if (this.countAnimation != null)
		{
			this.countContainer.clearAnimation();
			this.countAnimation.cancel();
			this.countAnimation = null;
		}
		this.countAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.donation_counter);
		this.countContainer.startAnimation(this.countAnimation);
	}

	/**
	 * Stops any slide, then detaches the banner from its parent; a banner with no parent is left
	 * alone.
	 */
	public void removeFromParent()
	{
		if (this.slideAnimation != null)
		{
			clearAnimation();
			this.slideAnimation.cancel();
			this.slideAnimation = null;
		}
		ViewGroup parent = (ViewGroup)getParent();
		if (parent != null)
		{
			parent.removeView(this);
		}
	}

	/**
	 * user must not be null. Text wins over a gift when both are given. With neither,
	 * only the avatar and name are shown.
	 */
	public void bind(String text, CatalogedGift gift, UserProfile user, int price, VideoFile video, boolean flag)
	{
		this.text = text;
		this.userModel = user;
		this.giftModel = gift;
		this.realSendedPrice = price;
		this.avatar.load(user.photo);
		this.nameView.setText(user.fullName);
		if (text != null)
		{
			this.addButton.setIsGift(false);
			this.messageIcon.setVisibility(View.VISIBLE);
			this.messageView.setVisibility(View.VISIBLE);
			// Three spaces are prefixed, then links are parsed and emoji replaced on the result.
			this.messageView.setText(Emoji.getInstance().replaceEmoji(LinkParser.parseLinks("   " + text)));
		}
		else if (gift != null)
		{
			this.addButton.setIsGift(true);
			this.giftImage.setVisibility(View.VISIBLE);
			this.giftLabel.setVisibility(View.VISIBLE);
			int label;
			if (user.male)
				label = R.string.chat_message_gift_him;
			else
				label = R.string.chat_message_gift_her;
			// Spaces become no-break spaces, so the label never wraps between its words.
			this.giftLabel.setText(getContext().getString(label).replace(" ", "\u00a0"));
			this.giftImage.load(this.giftModel.gift.imageUrl);
		}
		// Each bind creates a new add-button presenter for this video and user, attaches it to the
		// button and context, then starts it.
		AddButtonContract.Presenter addPresenter = new AddButtonPresenter(video, user, null);
		this.addButton.setPresenter(addPresenter);
		addPresenter.attachView(this.addButton);
		addPresenter.attachContext(getContext());
		addPresenter.start();
		// When flag is true, the add button is shown and the badge area is masked with the
		// action-badge drawable. Otherwise the button stays hidden and the mask is left unchanged.
		if (flag)
		{
			this.addButton.setVisibility(View.VISIBLE);
			this.maskLayout.setPorterMode(5);
			this.maskLayout.setMask(ContextCompat.getDrawable(getContext(), R.drawable.live_action_badge));
			return;
		}
		this.addButton.setVisibility(View.GONE);
	}

	/**
	 * Leaves the screen by sliding from the resting position to one parent width right on the 500
	 * ms decelerating curve; the presenter calls this when hiding a banner.
	 */
	public void slideIn()
	{
		animate(0.0F, 1.0F, true);
	}

	/**
	 * Enters the screen from one parent width left to the resting position, using the 800 ms
	 * overshoot.
	 */
	public void slideOut()
	{
		animate(-1.0F, 0.0F, false);
	}

	public void incrementCount()
	{
		this.count++;
	}

	/**
	 * Example: after two merges, count is 3, so the counter reads 3, becomes visible and pulses.
	 * At count 1 nothing changes.
	 */
	public void refreshCount()
	{
		if (this.count > 1)
		{
			this.countView.setText(this.count + "");
			this.countContainer.setVisibility(View.VISIBLE);
			playCountAnimation();
		}
	}

	public CatalogedGift getGiftModel()
	{
		return this.giftModel;
	}

	public int getRealSendedPrice()
	{
		return this.realSendedPrice;
	}

	public UserProfile getUserModel()
	{
		return this.userModel;
	}

	/**
	 * Held weakly, so a queued banner does not keep the presenter alive; each call replaces the
	 * previous reference.
	 */
	public void setPresenter(DonationContract.DonationPresenterContract presenter)
	{
		this.presenterRef = new WeakReference<>(presenter);
	}

	public void setRealSendedPrice(int price)
	{
		this.realSendedPrice = price;
	}
}
