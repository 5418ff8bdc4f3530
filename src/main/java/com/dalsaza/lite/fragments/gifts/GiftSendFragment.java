/*
 * The recycler has four fixed rows, each position its own view type; onCreateView reads the gift
 * and the recipients and works out the button text once. SwitchHolder and ButtonHolder receive
 * this fragment, whose package-visible sendEnabled, sendText, switchOff and onSendClick are open
 * to them. onSendClick clears sendEnabled and rebinds the button row, then either finishes with
 * the result or, on error, enables the button again.
 */
package com.dalsaza.lite.fragments.gifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiUtils;
import com.vk.api.gifts.GiftsSend;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the gift of arg "gift" to the users of arg "users": the gift, its recipients, the switch
 * that shows the sender's name and the send button. The opener gets the gift's id and, for a
 * limited gift, the number left ("gift_id", "gifts_left").
 */
public class GiftSendFragment extends FragmentImpl {
    /**
     * Position of the send button; it must match the row for which onCreateViewHolder makes
     * ButtonHolder.
     */
    private static final int BUTTON_ROW = 3;

    /**
     * False while a send is in progress; set back to true only on error.
     */
    boolean sendEnabled = true;
    String sendText;
    /** The name switch is off: the sender's name is hidden from all but the recipients. */
    boolean switchOff;
    /**
     * Both are read from the arguments in onCreateView.
     */
    private CatalogedGift gift;
    private List<UserProfile> users;
    /**
     * Created with the fragment and reused for every view it makes.
     */
    private final Rows adapter = new Rows();

    /** The recipients' names. */
    private static class RecipientsHolder extends RecyclerHolder<List<UserProfile>> {
        RecipientsHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()), parent);
            // 16 dp rounded to pixels, for example 24 at density 1.5.
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            itemView.setPadding(padding, padding, padding, padding);
        }

        @Override
        protected void onBind(List<UserProfile> users) {
            List<String> names = new ArrayList<>();
            for (UserProfile user : users) {
                names.add(user.fullName);
            }
            ((TextView) itemView).setText(getString(R.string.gift_send_to, TextUtils.join(", ", names)));
        }
    }

    /** The gift, the recipients, the name switch and the send button. */
    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Each row has its own view type, so a holder is never rebound to another row.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new GiftHolder(parent);
                case 1:
                    return new RecipientsHolder(parent);
                case 2:
                    return new SwitchHolder(GiftSendFragment.this, parent);
                default:
                    // Position 3, BUTTON_ROW.
                    return new ButtonHolder(GiftSendFragment.this, parent);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows 0 and 1 get the gift and the recipients; the switch and button rows take no
            // data and are bound with null.
            if (position == 0) {
                ((GiftHolder) holder).bind(gift);
            } else if (position == 1) {
                ((RecipientsHolder) holder).bind(users);
            } else {
                ((RecyclerHolder<Void>) holder).bind(null);
            }
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gift = (CatalogedGift) getArguments().getSerializable("gift");
        users = getArguments().getParcelableArrayList("users");
        // The price times the number of recipients, for example 3 × 2 = 6; the total chooses the
        // plural form and fills in the number. An empty recipient list gives 0.
        int total = gift.price * users.size();
        sendText = getResources().getQuantityString(R.plurals.gift_send, total, total);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    void onSendClick() {
        // Cleared, and the button row rebound, before the request leaves.
        sendEnabled = false;
        adapter.notifyItemChanged(BUTTON_ROW);
        List<Integer> ids = new ArrayList<>();
        for (UserProfile user : users) {
            ids.add(user.uid);
        }
        // The recipients' uids, the gift's id and switchOff go in one request.
        new GiftsSend(ids, gift.gift.id, switchOff).setCallback(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer left) {
                Toast.makeText(getActivity(), R.string.gift_sent, Toast.LENGTH_SHORT).show();
                // The opener receives the gift id and the number left that the server returned.
                finishWithResult(Activity.RESULT_OK, new Intent().putExtra("gift_id", gift.gift.id).putExtra("gifts_left", left));
            }

            @Override
            public void onError(VKApiExecutionException ex) {
                // Re-enables the button so the send can be retried.
                sendEnabled = true;
                adapter.notifyItemChanged(BUTTON_ROW);
                // The error is shown only while the fragment still has an activity.
                if (getActivity() != null) {
                    ApiUtils.showError(getActivity(), ex);
                }
            }
        }).exec();
    }
}
