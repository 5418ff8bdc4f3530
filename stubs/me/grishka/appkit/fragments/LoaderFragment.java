/* Stand-in for the unserved loading screen of me.grishka.appkit: a screen that shows why its data failed to load. */
package me.grishka.appkit.fragments;

import android.view.View;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

public class LoaderFragment extends FragmentImpl {
    /** The last error, shown in place of the content. */
    protected VKApiExecutionException error;

    /** Shows the error in the screen's view when that is a text, else in its error line (R.id.error). */
    public void a(VKApiExecutionException error) {
        this.error = error;
        View view = getView();
        TextView text = view instanceof TextView ? (TextView) view : view != null ? (TextView) view.findViewById(R.id.error) : null;
        if (text != null) {
            text.setText(error.getCode() == -1 ? getString(R.string.err_text) : error.getMessage());
        }
    }
}
