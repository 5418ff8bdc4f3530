/*
 * Rebuilds the whole list of chat rows each time the presenter sends messages, each row showing
 * the writer's full name with the text; a row's long press hands its writer to ChatPresenter.ban.
 */
package com.dalsaza.lite.live.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;

import java.util.List;

/** The broadcast's messages, one row each; a long press on one bans its writer. */
public class ChatListView extends LinearLayout implements ChatContract.ChatView {
    private ChatPresenter presenter;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public ChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessages(List<String> texts, List<UserProfile> authors) {
        // Each call replaces every row, so the view shows exactly the last list it got.
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            // texts and authors run in parallel: author i wrote text i, so authors must be at
            // least as long as texts.
            UserProfile author = authors.get(i);
            TextView row = (TextView) inflate(getContext(), R.layout.live_recommended_item, null);
            row.setText(getContext().getString(R.string.live_recommended_item, author.fullName, texts.get(i)));
            row.setOnLongClickListener(v -> {
                // The presenter must be set by the time of the press; returning true consumes the
                // long press.
                presenter.ban(author);
                return true;
            });
            addView(row);
        }
    }
}
