/*
 * Robolectric tests of the comments screen of a post, run against the in-process ApiServer. Before
 * each test, openPost resets the click throttle, saves the user id and font size in the default
 * preferences, starts MainActivity, opens CommentsFragment and waits until row 4 is bound. The
 * tests find bound rows by adapter position through row and text. They check the server's side
 * through stored, which reads the same in-memory store the app's API calls change. Every click
 * goes through click, which moves the shadow clock ahead first.
 */
package com.vk.wall;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;

import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.ExpandTextSpan;
import com.dalsaza.lite.ui.holder.comment.AbsCommentViewHolder;
import com.dalsaza.lite.ui.holder.comment.CommentViewHolder;
import com.vk.core.util.TimeUtils;
import com.vk.extensions.ViewExt;
import com.vk.profile.ui.BaseProfileFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

/**
 * The 2000dp tall portrait screen gives the list room to bind the five rows the tests look up by
 * position (0 to 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp-port")
public class CommentsFragmentTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openPost() throws Exception {
        // Robolectric's clock starts anew for each test, the app's last click time does not.
        java.lang.reflect.Field lastClick = ViewExt.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // Puts the last click far in the past. Half of Long.MIN_VALUE keeps a difference from any
        // non-negative uptime inside a long, which Long.MIN_VALUE itself would overflow.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // commit writes synchronously, so the user id and font size are stored before the activity
        // below reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(VKAccountManager.KEY_UID, 1).putString("fontSize", "2").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new CommentsFragment.Builder(1, 10).open(activity);
        // Polls until the fragment is the current one and position 4 has a bound holder. Every
        // test relies on rows 0 to 4 being laid out.
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof CommentsFragment && row(4) != null);
        list = (RecyclerView) activity.getNavigation().getCurrentFragment().getView();
    }

    /**
     * Returns null for a position that has no bound holder yet, which is what lets the waitFor
     * conditions keep polling.
     */
    private View row(int position) {
        RecyclerView view = (RecyclerView) activity.getNavigation().getCurrentFragment().getView();
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    private TextView text(int position, int id) {
        return row(position).findViewById(id);
    }

    /**
     * Comment ids start at 1 and follow the store's array order, so row n shows stored(n + 1): row
     * 3 is stored(4).
     */
    private static JSONObject stored(int id) throws Exception {
        return ApiServer.get().store().getJSONArray("comments").getJSONObject(id - 1);
    }

    /**
     * The one-second advance keeps back-to-back clicks from falling inside the app's click
     * throttle. performClick returns true only when the view has a click listener, so the
     * assertion also proves one is set.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    @Test
    public void rowsShowTheComments() {
        assertEquals("Gleb Morozov", text(0, R.id.poster_name).getText().toString());
        assertEquals("Nice photo!", text(0, R.id.text).getText().toString());
        assertEquals(TimeUtils.formatTime(1700000000, true), text(0, R.id.post_info_view).getText().toString());
        assertEquals("2", text(0, R.id.post_likes).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.icon).getVisibility());
        assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.post_attach_container)).getChildCount());
        // fontSize "2": 15 + 2 * 2 dp
        assertEquals(19 * activity.getResources().getDisplayMetrics().density, text(0, R.id.text).getTextSize(), 0.01);

        assertEquals("to Gleb", text(1, R.id.reply_to_name).getText().toString());
        assertEquals(View.GONE, row(1).findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, text(0, R.id.reply_to_name).getVisibility());
        // Row 2 is a comment the current user already likes in the store, so its like counter
        // starts selected.
        assertTrue(text(2, R.id.post_likes).isSelected());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        click(text(0, R.id.post_likes));
        waitFor(() -> "3".equals(text(0, R.id.post_likes).getText().toString()));
        assertTrue(text(0, R.id.post_likes).isSelected());
        // likes.add appended the current user's id (1) to the stored likes [3,2], so the count
        // shown went from 2 to 3.
        assertEquals("[3,2,1]", stored(1).getJSONArray("likes").toString());

        click(text(0, R.id.post_likes));
        waitFor(() -> "2".equals(text(0, R.id.post_likes).getText().toString()));
        assertFalse(text(0, R.id.post_likes).isSelected());
        // likes.delete removed the id at its index, which leaves [3,2] and a count of 2 again.
        assertEquals("[3,2]", stored(1).getJSONArray("likes").toString());
    }

    @Test
    public void photoOpensTheProfile() throws Exception {
        click(row(0).findViewById(R.id.poster_photo));
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof BaseProfileFragment
                && "Gleb Morozov".equals(((TextView) activity.getNavigation().getCurrentFragment().getView().findViewById(R.id.profile_name)).getText().toString()));
    }

    @Test
    public void tapOrSwipeMarksTheRowRepliedTo() {
        click(row(1).findViewById(R.id.container));
        // Tapping the row marks it as the one replied to, and the mark shows as a
        // TransitionDrawable foreground.
        assertTrue(row(1).getForeground() instanceof TransitionDrawable);

        View wrapper = row(2);
        long t = SystemClock.uptimeMillis();
        // A leftward drag of 150 px (x 300 to 150) at a fixed y. Every event carries the same time
        // t, so nothing depends on the clock.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 20, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 20, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 20, 0));
        assertTrue(wrapper.getForeground() instanceof TransitionDrawable);
    }

    @Test
    public void showMoreExpandsTheText() throws Exception {
        TextView text = text(2, R.id.text);
        assertTrue(text.getText().toString().endsWith("… Show more"));
        Spanned shown = (Spanned) text.getText();
        // Calls the span's onClick directly instead of simulating a tap on the link text.
        shown.getSpans(0, shown.length(), ExpandTextSpan.class)[0].onClick(text);
        assertEquals(stored(3).getString("text"), text.getText().toString());
    }

    @Test
    public void archivedRowsRestoreBlockReport() throws Exception {
        // Row 3 is a deleted comment, so it shows restore, block and report. Row 4 is one already
        // reported, so restore is hidden and report is disabled.
        TextView restore = text(3, R.id.comment_restore_btn);
        assertEquals(View.VISIBLE, restore.getVisibility());
        assertEquals("Block author", text(3, R.id.comment_block_btn).getText().toString());
        assertEquals(View.GONE, text(4, R.id.comment_restore_btn).getVisibility());
        assertFalse(text(4, R.id.comment_report_btn).isEnabled());
        assertEquals("Report sent", text(4, R.id.comment_report_btn).getText().toString());

        click(text(3, R.id.comment_block_btn));
        waitFor(() -> !text(3, R.id.comment_block_btn).isEnabled());
        assertEquals("Author blocked", text(3, R.id.comment_block_btn).getText().toString());
        // account.ban stored the author of row 3, id 5, in the current user's blacklist under key
        // "1".
        assertEquals("[5]", ApiServer.get().store().getJSONObject("banned").getJSONArray("1").toString());

        click(text(3, R.id.comment_report_btn));
        waitFor(() -> "Report sent".equals(text(3, R.id.comment_report_btn).getText().toString()));
        assertEquals(View.GONE, text(3, R.id.comment_restore_btn).getVisibility());
        // wall.reportComment sets reported on the stored comment, and the row hides restore once
        // the report has gone through.
        assertTrue(stored(4).getBoolean("reported"));

        // A reused holder shows restore again for a comment that is not reported.
        AbsCommentViewHolder holder = (AbsCommentViewHolder) list.findViewHolderForAdapterPosition(4);
        holder.getItem().reported = false;
        holder.bind(holder.getItem());
        assertEquals(View.VISIBLE, text(4, R.id.comment_restore_btn).getVisibility());
    }

    @Test
    public void restoreDimsTheRowUntilTheAnswer() throws Exception {
        click(text(3, R.id.comment_restore_btn));
        // Runs a measure and layout pass at the list's current size, so the row's state right
        // after the click, before the server answers, can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0.4f, row(3).getAlpha(), 0.001);

        // Once wall.restoreComment succeeds, the row is rebound as a normal CommentViewHolder that
        // shows the comment's text at full opacity.
        waitFor(() -> list.findViewHolderForAdapterPosition(3) instanceof CommentViewHolder);
        assertEquals("Cheap followers here", text(3, R.id.text).getText().toString());
        assertEquals(1f, row(3).getAlpha(), 0.001);
        assertFalse(stored(4).getBoolean("deleted"));
    }

    @Test
    public void serverErrorChangesNothing() throws Exception {
        // Restoring a comment the store holds as not deleted makes restoreComment answer with
        // error 100, "Comment is not deleted".
        stored(4).put("deleted", false);
        click(text(3, R.id.comment_restore_btn));
        waitFor(() -> "Comment is not deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, text(3, R.id.comment_restore_btn).getVisibility());
        assertEquals(1f, row(3).getAlpha(), 0.001);
        // After the failed request the row keeps its deleted-comment holder and restore button,
        // and no alpha change is left behind.
        assertFalse(list.findViewHolderForAdapterPosition(3) instanceof CommentViewHolder);
    }
}
