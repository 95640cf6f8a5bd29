/*
 * Lists location profiles. GPS profiles appear with an address and a delete control, and every
 * other profile appears as a plain city row. getItemViewType picks the row type from each
 * profile's locationType, and onCreateViewHolder inflates the matching layout. Each holder's bind
 * shows the name and, for an active profile, the accent colour and badge. Taps are handled in
 * BaseLocationVH, which reports the chosen or deleted profile to ILocationProfileSelectedCallback
 * and marks a chosen profile active in the adapter's own copy of the list.
 */
package com.fenrinix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrinix.app.R;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationProfilesListAdapter extends RecyclerView.Adapter<LocationProfilesListAdapter.BaseLocationVH> {
    public List<LocationProfile> gpsMemberProfiles;

    private final ILocationProfileSelectedCallback selectedCallback;

    public LocationProfilesListAdapter(List<LocationProfile> locations, ILocationProfileSelectedCallback selectedCallback) {
        // Copies the given list, so later changes to the caller's list are not seen here. A null
        // list gives an empty adapter.
        gpsMemberProfiles = new ArrayList<>();
        if (locations != null) {
            gpsMemberProfiles.addAll(locations);
        }
        this.selectedCallback = selectedCallback;
    }

    @Override
    public BaseLocationVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than GPS, which means CITY from getItemViewType, gets the city
        // layout.
        if (viewType ==  LocationViewTypes.GPS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_locations_item_gps, parent, false);
            return new LocationProfilesListAdapter.GPSLocationVH(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_locations_item_city, parent, false);
            return new LocationProfilesListAdapter.CityLocationVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLocationVH holder, int position) {
        LocationProfile memberProfile = gpsMemberProfiles.get(position);
        holder.bind(memberProfile);
    }

    @Override
    public int getItemViewType(int position) {
        // Only GPS profiles get the GPS row. Any other locationType, including null, shows as a
        // city row.
        if(gpsMemberProfiles.get(position).locationType == LocalProfileType.GPS) {
            return LocationViewTypes.GPS;
        }

        return LocationViewTypes.CITY;
    }

    @Override
    public int getItemCount() {
        return gpsMemberProfiles.size();
    }

    /**
     * Holds the name and badge views that both row types have, plus the shared tap logic.
     * Subclasses fill the views in bind.
     */
    abstract class BaseLocationVH extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_name) TextView profileName;
        @BindView(R.id.active_loc) TextView activeBadge;

        public BaseLocationVH(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(LocationProfile memberProfile);

        /**
         * Always reports the profile to the callback first. It then marks the profile active only
         * when there are at least two profiles and this one is not already active. It does not
         * clear other profiles' flags, and it redraws only this row. Example: with three profiles
         * and row 1 inactive, a tap sends profile 1 to the callback, sets it active and redraws
         * row 1.
         */
        protected void onProfileSelected() {
            int itemPosition = getBindingAdapterPosition();
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            LocationProfile itemProfile = gpsMemberProfiles.get(itemPosition);
            selectedCallback.onLocationProfileSelected(itemProfile);
            if(gpsMemberProfiles.size() > 1 && !itemProfile.getActive()) {
                itemProfile.setActive(true);
                notifyItemChanged(itemPosition);
            }
        }

        protected void onProfileDelete() {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Deleting is passed on when this is the only profile, or when the profile is not the
            // active one among several. Deleting the active profile among several only shows a
            // toast. The list here is left unchanged, and any removal is up to the callback.
            if(gpsMemberProfiles.size() == 1) {
                selectedCallback.onLocationProfileDelete(gpsMemberProfiles.get(position));
            }
            else {
                if (gpsMemberProfiles.get(position).getActive()) {
                    Utils.doShortToast(itemView.getContext(),"To delete, select another location to make it active");
                }
                else {
                    selectedCallback.onLocationProfileDelete(gpsMemberProfiles.get(position));
                }
            }
        }

        public void showActiveStatus() {
            // Both status methods set the name colour and the badge together. Because bind always
            // calls one of them, a recycled holder never keeps the other state.
            profileName.setTextColor(profileName.getResources().getColor(R.color.colorAccent));
            activeBadge.setVisibility(View.VISIBLE);
        }

        public void showInActiveStatus() {
            profileName.setTextColor(profileName.getResources().getColor(R.color.text_lite_prominent));
            activeBadge.setVisibility(View.GONE);
        }
    }

    class GPSLocationVH extends BaseLocationVH {

        /**
         * Shadows the base field of the same name. The status methods colour the base field, while
         * bind sets the text on this one. Both are bound to the same profile_name view.
         */
        @BindView(R.id.profile_name) TextView profileName;
        @BindView(R.id.address_text) TextView addressText;
        @BindView(R.id.location_layout) LinearLayout locationLayout;
        @BindView(R.id.more_layout) RelativeLayout deleteIcon;

        GPSLocationVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In a GPS row, the location layout selects the profile and the more_layout control
            // asks to delete it.
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProfileSelected();
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProfileDelete();
                }
            });
        }

        public void bind(LocationProfile memberProfile) {

            boolean isActive = memberProfile.getActive();
            // GPS rows pass the name through Util.getDisplayNamePerLength with false, while city
            // rows show displayName unchanged.
            profileName.setText(Util.getDisplayNamePerLength(memberProfile.displayName, false));
            addressText.setText(memberProfile.locationAddress);
            if(isActive) {
                showActiveStatus();
            }
            else {
                showInActiveStatus();
            }
        }
    }

    class CityLocationVH extends BaseLocationVH {

        CityLocationVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // City rows have no delete control, and a tap anywhere on the row selects the profile.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onProfileSelected();
                }
            });
        }

        public void bind(LocationProfile memberProfile) {

            boolean isActive = memberProfile.getActive();
            profileName.setText(memberProfile.displayName);
            if(isActive) {
                showActiveStatus();
            }
            else {
                showInActiveStatus();
            }
        }
    }


    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder.
     */
    private class LocationViewTypes {
        final public static int GPS = 1;
        final public static int CITY = 2;
    }

    /**
     * Changes flags only and sends no notification, so rows keep their old badge until they are
     * bound again.
     */
    public void resetActiveLocation() {
        for (LocationProfile currentProfile : gpsMemberProfiles) {
            currentProfile.setActive(false);
        }
    }

    /**
     * onLocationProfileDelete is reached only under the rules in onProfileDelete.
     */
    public interface ILocationProfileSelectedCallback {
        void onLocationProfileSelected(LocationProfile profile);
        void onLocationProfileDelete(LocationProfile profile);
    }
}
