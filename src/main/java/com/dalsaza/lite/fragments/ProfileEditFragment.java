/*
 * Edits the profile in a fixed order: countries load first and the profile after them, because the
 * saved country can only be selected once the adapter holds the list. The relation spinner's item
 * ids are Relation ids rather than positions, and RelationSelected, PartnerClick and save all
 * depend on that. partnerId holds the latest partner, whether loaded or picked, and save sends it
 * only for relations that have a partner.
 */
package com.dalsaza.lite.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.dalsaza.lite.Relation;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.account.AccountGetProfileInfo;
import com.dalsaza.lite.api.account.AccountSaveProfileInfo;
import com.dalsaza.lite.api.database.DatabaseGetCountries;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.common.Country;

import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user's profile fields: gender, country, relationship and its partner, picked
 * among the friends. Save sends them to the server.
 */
public class ProfileEditFragment extends FragmentImpl {
    /**
     * Request code for the friend picker; PartnerClick passes the same 101.
     */
    static final int PICK_PARTNER = 101;

    /**
     * Root view; the helper classes reach it through getContentView.
     */
    private View contentView;
    private Spinner relationSpinner;
    private ProfileEditFragment$CountryAdapter countries;
    /**
     * Stays 0 until a partner is loaded or picked.
     */
    private int partnerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.profile_edit_fragment, container, false);
        countries = new ProfileEditFragment$CountryAdapter(this, getActivity(), android.R.layout.simple_spinner_item);
        countries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) contentView.findViewById(R.id.profile_edit_country)).setAdapter(countries);
        relationSpinner = contentView.findViewById(R.id.profile_edit_relation);
        // getItemId maps each position to that Relation's id. Titles are added in values() order,
        // so position i is values()[i], and spinner ids can be passed to Relation.fromId.
        ArrayAdapter<String> relations = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item) {
            @Override
            public long getItemId(int position) {
                return Relation.values()[position].id;
            }
        };
        for (Relation relation : Relation.values()) {
            relations.add(getString(relation.title));
        }
        relations.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationSpinner.setAdapter(relations);
        relationSpinner.setOnItemSelectedListener(new ProfileEditFragment$RelationSelected(this));
        contentView.findViewById(R.id.profile_edit_partner).setOnClickListener(new ProfileEditFragment$PartnerClick(this));
        contentView.findViewById(R.id.profile_edit_save).setOnClickListener(v -> save());
        // Only after the countries arrive does loadProfile run.
        new DatabaseGetCountries().setCallback(new SimpleCallback<List<Country>>(this) {
            @Override
            public void onSuccess(List<Country> result) {
                countries.addAll(result);
                loadProfile();
            }
        }).exec();
        return contentView;
    }

    private void loadProfile() {
        new AccountGetProfileInfo().setCallback(new SimpleCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject info) {
                int sex = info.optInt("sex");
                ((RadioGroup) contentView.findViewById(R.id.profile_edit_gender)).check(sex == 1 ? R.id.profile_edit_female : sex == 2 ? R.id.profile_edit_male : -1);
                JSONObject country = info.optJSONObject("country");
                // The null check ends the loop at once when the profile has no country. If several
                // items match, the last one stays selected.
                for (int i = 0; country != null && i < countries.getCount(); i++) {
                    if (countries.getItem(i).id == country.optInt("id")) {
                        ((Spinner) contentView.findViewById(R.id.profile_edit_country)).setSelection(i);
                    }
                }
                // The relation id becomes a position again through ordinal(), which matches the
                // order the adapter was filled in.
                relationSpinner.setSelection(Relation.fromId(info.optInt("relation")).ordinal());
                JSONObject partner = info.optJSONObject("relation_partner");
                if (partner != null) {
                    // Without a partner, partnerId and the field keep their current values.
                    setPartner(new UserProfile(partner));
                }
            }
        }).exec();
    }

    private void setPartner(UserProfile partner) {
        partnerId = partner.uid;
        ((TextView) contentView.findViewById(R.id.profile_edit_partner)).setText(partner.fullName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PARTNER && resultCode == Activity.RESULT_OK) {
            // The picker's result carries the chosen UserProfile under "user".
            setPartner(data.getParcelableExtra("user"));
        }
    }

    private void save() {
        // getSelectedItemId already returns a Relation id because of the adapter's override.
        Relation relation = Relation.fromId(relationSpinner.getSelectedItemId());
        Country country = (Country) ((Spinner) contentView.findViewById(R.id.profile_edit_country)).getSelectedItem();
        // Sends partner 0 for relations without one and country 0 when none is selected, for
        // example before the countries load. A progress indicator runs while the request is in
        // flight.
        new AccountSaveProfileInfo(getGender(this), relation.id, relation.partner ? partnerId : 0, country != null ? country.id : 0)
                .setCallback(new ResultlessCallback(this) {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getActivity(), R.string.profile_edit_saved, Toast.LENGTH_SHORT).show();
                        // The screen closes only after the save succeeds.
                        finish();
                    }
                }).wrapProgress(getActivity()).exec();
    }

    static View getContentView(ProfileEditFragment fragment) {
        return fragment.contentView;
    }

    /** 1 female, 2 male, 0 not chosen. */
    static int getGender(ProfileEditFragment fragment) {
        int checked = ((RadioGroup) fragment.contentView.findViewById(R.id.profile_edit_gender)).getCheckedRadioButtonId();
        return checked == R.id.profile_edit_female ? 1 : checked == R.id.profile_edit_male ? 2 : 0;
    }

    static Spinner getRelationSpinner(ProfileEditFragment fragment) {
        return fragment.relationSpinner;
    }
}
