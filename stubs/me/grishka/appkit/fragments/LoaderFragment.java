/* Stand-in for the unserved loading screen of me.grishka.appkit: a screen that shows why its data failed to load. */
package me.grishka.appkit.fragments;

import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

public class LoaderFragment extends FragmentImpl {
    /** The last error, shown in place of the content. */
    protected VKApiExecutionException error;

    public void a(VKApiExecutionException error) {
        this.error = error;
        if (getView() instanceof TextView) {
            ((TextView) getView()).setText(error.getCode() == -1 ? getString(R.string.err_text) : error.getMessage());
        }
    }
}
