/*
 * Offers two actions: one starts MapsActivity to create a public broadcast group, the other opens
 * the host's location bottom sheet to set a home location. Before opening the sheet, the
 * home-location action checks the location profiles table and shows a toast instead if a home
 * profile already exists. The host must be a MainActivity for that sheet call to work. isPaused is
 * set on pause and cleared on resume, with nothing else done on resume.
 */
package com.fenrinix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.Status;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.broadcasts.ShowHomeBroadcastIntro;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.app.adapter.StatusAdapter;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;

public class StatusFragment extends Fragment {
    private RecyclerView rvStatus;
    private ArrayList<Status> statusList;
    private StatusAdapter adapter;

    LinearLayout newgroupBtn;
    LinearLayout moreInfoIndividuals;
    private boolean isPaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.status_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newgroupBtn = view.findViewById(R.id.new_group);
        moreInfoIndividuals = view.findViewById(R.id.more_info_individuals);

        // Each click handler only forwards to a private method, so the actions can also be called
        // without a view.
        newgroupBtn.setOnClickListener(rootView -> onNewGroupClicked());

        moreInfoIndividuals.setOnClickListener(clickedView -> onHomeBusinessSetLocation());

        initialize(view);


    }

    private void initialize(View view) {
        statusList = new ArrayList<>();
    }

    private void onNewGroupClicked() {
        createPublicBroadcastGroup();
    }

    private void onHomeBusinessSetLocation() {
        LocationProfilesTable locationProfilesTable = new LocationProfilesTable(getActivity());
        // A non-null home profile means a home location is already stored, so only the duplicate
        // message is shown.
        if (locationProfilesTable.getHomeUserLocationProfile() != null) {
            Utils.doShortToast(getActivity(), getString(R.string.duplicate_home_loc_mesg));
        } else {
            // Skips the call when the fragment is detached or the host is destroyed; the cast
            // requires a MainActivity host.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                ((MainActivity) getActivity()).showLocationProfilesBottomSheet(1);
            }
        }

    }


    public void createPublicBroadcastGroup() {
        Intent broadcastIntent = new Intent(getActivity(), MapsActivity.class);
        // With CLEAR_TOP, if MapsActivity is already on the back stack, the activities above it
        // are finished and that instance is brought forward instead of stacking a new one.
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both extras are sent as strings: the group type as its enum name, and the flag as the
        // text "false".
        broadcastIntent.putExtra("GroupType", GroupType.PUBL_BROADCAST.toString());
        broadcastIntent.putExtra("From_Post_Reg", String.valueOf(Boolean.valueOf(false)));
        startActivity(broadcastIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resets the flag; no data is reloaded here.
        if (isPaused) {
            isPaused = false;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    public boolean isActivityValid() {
        // True only while a host is attached and is neither finishing nor destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    public void showPersonalBroadcastInfo() {
        Intent personalBroadcastIntent = new Intent(getActivity(), ShowHomeBroadcastIntro.class);
        // CLEAR_TOP reuses an intro screen already on the back stack rather than stacking another.
        personalBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(personalBroadcastIntent);
    }


}
