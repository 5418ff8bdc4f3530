/*
 * Loads the broadcast's messages on request, shows them all in the chat view and passes only those
 * not passed before to the donation presenter, which shows them as cards. BroadcastPresenter calls
 * load on each poll; a ban goes through AccountBanUser and BanObserver, and onDetach cancels every
 * request.
 */
package com.dalsaza.lite.live.views.chat;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.account.AccountBanUser;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoGetComments;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.views.d.DonationPresenter;
import com.dalsaza.lite.utils.L;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The messages written to the broadcast; each new one also shows as a card. Its writer can be banned. */
public class ChatPresenter implements BasePresenter {
    private final ChatContract.ChatView view;
    private final VideoOwner video;
    private final DonationPresenter donations;
    /**
     * Keeps every load and ban request, so onDetach can cancel them together.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * How many messages of the list have already gone to donations; never reset, it assumes each
     * load returns earlier messages at the same positions.
     */
    private int shown;
    /**
     * The latest load only, so it can be dropped when a new one starts.
     */
    private Disposable loading;

    public ChatPresenter(ChatContract.ChatView view, VideoOwner video, DonationPresenter donations) {
        this.view = view;
        this.video = video;
        this.donations = donations;
    }

    /** Loads the messages anew; an earlier load not finished yet is dropped. */
    public void load() {
        if (loading != null) {
            loading.dispose();
        }
        requests.add(loading = new VideoGetComments(video.ownerId, video.videoId).toObservable().subscribe(result -> {
            view.showMessages(result.texts, result.authors);
            // Only messages past shown become cards: with shown at 5 and 8 texts, indices 5, 6 and
            // 7 go and shown ends at 8; a list no longer than shown sends none.
            for (; shown < result.texts.size(); shown++) {
                donations.addTextMessage(result.texts.get(shown), result.authors.get(shown));
            }
        }, L::error));
    }

    /** Puts the writer on the streamer's blacklist. */
    public void ban(UserProfile user) {
        // The answer's content is not used: any answer maps to true and BanObserver shows its
        // toast on completion.
        requests.add(new AccountBanUser(user.uid, true).toObservable().map(result -> true).subscribeWith(new BanObserver(this)));
    }

    @Override
    public void onDetach() {
        // Cancels loads and bans still running.
        requests.clear();
    }
}
