package com.dalsaza.lite.fragments.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
    VideoAlbum album;
    AlbumPrivacy privacy;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_editor_fragment, container, false);
        album = getArguments().getParcelable("album");
        created = album == null;
        if (created) {
            album = new VideoAlbum();
            album.ownerId = getArguments().getInt("owner_id");
            album.privacy = "all";
        }
        EditText title = view.findViewById(R.id.album_title);
        title.setText(album.title);
        privacy = new AlbumPrivacy(view.findViewById(R.id.album_privacy), album.privacy);
        view.findViewById(R.id.album_save).setOnClickListener(v -> {
            String text = title.getText().toString();
            new VideoSaveAlbum(album, text, privacy.value).setCallback(new AlbumSaveCallback(this, getActivity(), text)).wrapProgress(getActivity()).exec();
        });
        return view;
    }

    /** Leaves with the saved album as the result; the album lists hear of a new album, or reload after an edit. */
    void finishSaved(int resultCode, Intent data) {
        if (created) {
            Videos.albumCreated(getActivity(), album);
        } else {
            Videos.reloadAlbums(getActivity(), album.ownerId);
        }
        finishWithResult(resultCode, data);
    }
}
