/*
 * Small Robolectric checks of several app widgets and helpers, each test building its own view or
 * object. Most build on the application context, while the tests that need a window, a theme or an
 * activity lifecycle set up an Activity. The drawing test runs in native graphics mode and renders
 * into an 80 by 80 bitmap through drawn. The timing tests move the main looper clock on by fixed
 * amounts instead of waiting.
 */
package com.dalsaza.lite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.media.AutoPlayInstanceHolderFactory;
import com.dalsaza.lite.ui.util.HighlightHelper;
import com.dalsaza.lite.ui.widget.StateListenersImageView;
import com.dalsaza.lite.ui.widget.ScrollAwareFABBehavior;
import com.vk.analytics.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class LiteWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyViewShowsTitleAndOptionalButton() {
        EmptyView view = EmptyView.createEmptyView(context);
        View button = view.findViewById(R.id.empty_view_btn);
        // The button stays gone until setButtonVisible(true) is called.
        assertEquals(View.GONE, button.getVisibility());
        view.setText("Nothing here");
        view.setButtonText("Retry");
        view.setButtonVisible(true);
        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        view.setOnBtnClickListener(v -> clicked[0] = true);
        button.performClick();
        assertEquals("Nothing here", ((TextView) view.findViewById(R.id.empty_view_title)).getText().toString());
        assertEquals("Retry", ((TextView) button).getText().toString());
        assertTrue(clicked[0]);
    }

    @Test
    public void listDialogRowShowsTitleColourAndIcon() {
        ListDialogHolder holder = new ListDialogHolder(context, R.layout.list_dialog_item);
        ListDialogItem item = new ListDialogItem();
        // title takes a string resource here and a plain CharSequence later, and bind handles
        // both.
        item.title = R.string.cancel;
        // textColor holds a colour resource id; the assertion resolves it through getColor to
        // compare.
        item.textColor = android.R.color.holo_red_dark;
        item.icon = new ColorDrawable(Color.BLUE);
        holder.bind(item);
        TextView title = (TextView) holder.findView(android.R.id.text1);
        assertEquals(context.getString(R.string.cancel), title.getText().toString());
        assertEquals(context.getResources().getColor(android.R.color.holo_red_dark), title.getCurrentTextColor());
        // The row shows the very same drawable instance it was given.
        assertSame(item.icon, ((android.widget.ImageView) holder.findView(android.R.id.icon)).getDrawable());
        item.title = "Plain";
        // Binding again reuses the same TextView, so the earlier reference sees the new title.
        holder.bind(item);
        assertEquals("Plain", title.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedBitmapIsASquareWithRoundCorners() {
        // The source is 100 by 80; the drawable reports 80 by 80, the shorter side, so it is
        // square.
        Bitmap source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        RoundedBitmapDrawable round = new RoundedBitmapDrawable(source, null);
        assertEquals(80, round.getIntrinsicWidth());
        assertEquals(80, round.getIntrinsicHeight());
        // With no view given, the corner pixel at (2, 2) is transparent, which shows the corners
        // are cut round.
        assertEquals(Color.TRANSPARENT, drawn(round).getPixel(2, 2));
        RoundedImageView view = new RoundedImageView(context);
        // A view with a corner radius of zero makes the same source draw with square corners, red
        // right into the corner.
        view.setCornerRadius(0);
        Bitmap square = drawn(new RoundedBitmapDrawable(source, view));
        assertEquals(Color.RED, square.getPixel(2, 2));
        assertEquals(Color.RED, square.getPixel(40, 40));
    }

    private static Bitmap drawn(RoundedBitmapDrawable drawable) {
        // The bounds match the drawable's intrinsic 80 by 80 size.
        Bitmap out = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 80, 80);
        drawable.draw(new Canvas(out));
        return out;
    }

    @Test
    public void listPreferenceSummaryFollowsTheChosenEntry() {
        SummaryListPreference preference = new SummaryListPreference(context);
        preference.setEntries(new CharSequence[]{"Small", "Large"});
        preference.setEntryValues(new CharSequence[]{"0", "2"});
        // The value "2" is matched to the second entry, so the summary shows the entry "Large"
        // rather than the value.
        preference.setValue("2");
        assertEquals("Large", preference.getSummary().toString());
    }

    @Test
    public void highlightFadesAfterTwoSecondsAndCanBeRemoved() {
        View view = new FrameLayout(context);
        HighlightHelper.highlight(view);
        // highlight sets a TransitionDrawable as the view's foreground.
        assertTrue(view.getForeground() instanceof TransitionDrawable);
        // Two seconds of looper time let the scheduled fade run to its end.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Once the fade ends, the tag that highlight set is cleared.
        assertNull(view.getTag(2131364511));

        HighlightHelper.highlight(view);
        // Removing the highlight straight away clears the foreground and leaves nothing for the
        // looper to run now.
        HighlightHelper.removeHighlight(view);
        assertNull(view.getForeground());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void fabHidesScrollingDownAndShowsScrollingUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The theme is set before any view is created, because FloatingActionButton is built from
        // the AppCompat theme.
        activity.setTheme(android.support.design.R.style.Theme_AppCompat);
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        FloatingActionButton fab = new FloatingActionButton(activity);
        layout.addView(fab);
        activity.setContentView(layout);
        ScrollAwareFABBehavior behavior = new ScrollAwareFABBehavior();
        // Only vertical nested scrolls are taken; horizontal ones are declined.
        assertTrue(behavior.onStartNestedScroll(layout, fab, layout, layout, View.SCROLL_AXIS_VERTICAL));
        assertFalse(behavior.onStartNestedScroll(layout, fab, layout, layout, View.SCROLL_AXIS_HORIZONTAL));
        // A positive dy is a scroll down; a second of looper time lets the hide animation finish,
        // leaving the button INVISIBLE.
        behavior.onNestedScroll(layout, fab, layout, 0, 10, 0, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        // A negative dy scrolls up, and the button shows again.
        behavior.onNestedScroll(layout, fab, layout, 0, -10, 0, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void mainActivityTracksTheLocationWhileInSight() throws InterruptedException {
        // The permission is granted before the activity is built, so the activity can register for
        // location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener may be registered asynchronously, so the test polls up to 100 times at 20
        // ms, about two seconds of real time.
        for (int i = 0; i < 100 && shadowOf(manager).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(59.9);
        // The simulated network fix carries only a latitude; idling the looper delivers it to the
        // listener.
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
        // LocationInfo holds the last location statically, and the latitude is compared to within
        // 0.001.
        assertEquals(59.9, LocationInfo.getLocation().getLatitude(), 0.001);
        controller.stop();
    }

    @Test
    public void imageViewListsItsAttachListenersAndThePlayerHolderIsOne() {
        StateListenersImageView view = new StateListenersImageView(context);
        View.OnAttachStateChangeListener first = new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {}
            public void onViewDetachedFromWindow(View v) {}
        };
        View.OnAttachStateChangeListener second = new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {}
            public void onViewDetachedFromWindow(View v) {}
        };
        view.addOnAttachStateChangeListener(first);
        view.addOnAttachStateChangeListener(second);
        view.removeOnAttachStateChangeListener(first);
        // Only the listener that was not removed is still listed; the lists are compared by
        // equality.
        assertEquals(java.util.Collections.singletonList(second), view.getOnAttachStateChangeListeners());
        // Two calls to invoke return the same instance.
        assertSame(AutoPlayInstanceHolderFactory.INSTANCE.invoke(), AutoPlayInstanceHolderFactory.INSTANCE.invoke());
    }
}
