/*
 * Pages through a user's communities with GroupsGet and shows them through a Segmenter that
 * GroupsAdapter draws. loadPage sends one request per page. When a page arrives, the base callback
 * handles it first, then the segmenter is refilled from aL and the whole adapter is redrawn. The
 * adapter gets the row listener through the static accessor.
 */
package com.dalsaza.lite.fragments.groups;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.api.groups.GroupsGet;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.fragments.base.SegmenterFragment$SectionAdapter;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.ui.util.Segmenter;
import com.vk.profile.ui.BaseProfileFragment;

/** The communities of the user of arg "uid" (0: the signed-in one), or with "admin_only" those they run. */
public class AllGroupsFragment extends SegmenterFragment<Group> {
    private final Segmenter<Group> segmenter = new Segmenter<>();
    private VoidF1<Group> groupClickListener;

    public AllGroupsFragment() {
        super(50);
        j(R.string.groups_empty);
    }

    static VoidF1<Group> getGroupClickListener(AllGroupsFragment fragment) {
        return fragment.groupClickListener;
    }

    /** Opens the community's page: the profile screen of its negative id. */
    public void openGroup(Group group) {
        // Example: community id 42 opens profile -42.
        new BaseProfileFragment.Builder(-group.id).open(getActivity());
    }

    @Override
    protected Segmenter currentSegmenter() {
        return segmenter;
    }

    @Override
    protected SegmenterFragment$SectionAdapter createAdapter() {
        return new GroupsAdapter(this);
    }

    @Override
    protected void loadPage(int offset, int count) {
        // "uid" and "admin_only" are read again for each page, so every page of one screen uses
        // the same filter.
        ba = new GroupsGet(getArguments().getInt("uid"), getArguments().getBoolean("admin_only"), offset, count).setCallback(new SimpleListCallback<Group>(this) {
            @Override
            public void onPage(VKList<Group> list) {
                super.onPage(list);
                // The segmenter is reset from aL on every page rather than appended to, so it
                // always mirrors aL as a whole.
                segmenter.setItems(aL);
                aC().notifyDataSetChanged();
            }
        }).exec();
    }
}
