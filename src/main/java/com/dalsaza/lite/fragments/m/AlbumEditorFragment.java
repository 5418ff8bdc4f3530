package com.dalsaza.lite.fragments.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.VideoAlbum;
import com.dalsaza.lite.api.video.VideoSaveAlbum;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

/**
 * Creates a video album of the owner (arg "owner_id"), or edits the one given (arg "album"): its
 * title and privacy. The saved album is the result ("album").
 */
public class AlbumEditorFragment extends FragmentImpl {
    public static class Builder extends Navigator {
        public Builder(int ownerId) {
            super(AlbumEditorFragment.class);
            args.putInt("owner_id", ownerId);
        }

        public Builder setAlbum(VideoAlbum album) {
            args.putParcelable("album", album);
            return this;
        }
    }

    /** The album, changed only once it is saved. */
    VideoAlbum ao;
    AlbumPrivacy ae;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_editor_fragment, container, false);
        ao = l().getParcelable("album");
        created = ao == null;
        if (created) {
            ao = new VideoAlbum();
            ao.d = l().getInt("owner_id");
            ao.h = "all";
        }
        EditText title = view.findViewById(R.id.album_title);
        title.setText(ao.b);
        ae = new AlbumPrivacy((RadioGroup) view.findViewById(R.id.album_privacy), ao.h);
        view.findViewById(R.id.album_save).setOnClickListener(v -> {
            String text = title.getText().toString();
            new VideoSaveAlbum(ao, text, ae.d).setCallback(new AlbumSaveCallback(this, p(), text)).wrapProgress(p()).exec();
        });
        return view;
    }

    /** Leaves with the saved album as the result; the album lists hear of a new album, or reload after an edit. */
    void b(int resultCode, Intent data) {
        if (created) {
            Videos.a(p(), ao);
        } else {
            Videos.a(p(), ao.d);
        }
        finishWithResult(resultCode, data);
    }
}
