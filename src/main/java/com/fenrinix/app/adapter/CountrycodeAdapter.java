/*
 * Binds a list of Country records into rows that show the name, the flag text and the dialling
 * code, and reports taps on the name to the adapter's ClickListener. Each holder finds its adapter
 * only when a tap happens, through getBindingAdapter, so the tap goes to whichever listener was
 * set last. The listener must be set before the first name is tapped.
 */
package com.fenrinix.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.app.R;
import com.fenrinix.webapi.apiresponse.models.Country;

import java.util.List;

/**
 * Lists countries with their flag and dialling code. Taps on the name are reported through this
 * adapter's listener.
 */
public class CountrycodeAdapter extends RecyclerView.Adapter<CountrycodeAdapter.CustomViewHolder> {
    private final List<Country> countryList;
    /**
     * Each adapter keeps its own listener. The last setOnItemClickListener call on this adapter
     * replaces it.
     */
    private ClickListener clickListeners = null;
    Context mContext;


    public CountrycodeAdapter(Context mContext, List<Country> countryList) {
        super();
        this.countryList = countryList;
        this.mContext = mContext;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.county_list_adapter, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // If binding fails, for example through a bad index or a null field, the error is only
        // printed and the holder keeps the texts from its last bind.
        try {

            Country country = countryList.get(i);
            // The name goes through Html.fromHtml, so entities and simple tags in it are shown as
            // styled text rather than literally.
            customViewHolder.txtViewCountryName.setText(Html.fromHtml(country.getCountry_name()));
            customViewHolder.status_emoji.setText(country.getCountryFlag());
            customViewHolder.tv_country_code.setText(country.getCountry_code());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return (null != countryList ? countryList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView txtViewCountryName;
        TextView status_emoji;
        TextView tv_country_code;

        public CustomViewHolder(View view) {

            super(view);
            try {

                this.txtViewCountryName = (TextView)
                        view.findViewById(R.id.txtViewCountryName);
                this.status_emoji = view.findViewById(R.id.status_emoji);
                this.tv_country_code = view.findViewById(R.id.tv_country_code);
                // Only the name view is registered for clicks; the flag and code views do not
                // report taps.
                txtViewCountryName.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition gives NO_POSITION while an item is being removed or before
            // layout; such taps are dropped.
            RecyclerView.Adapter<?> adapter = getBindingAdapter();
            int position = getBindingAdapterPosition();
            if (adapter instanceof CountrycodeAdapter && position != RecyclerView.NO_POSITION) {
                ((CountrycodeAdapter) adapter).clickListeners.onItemClick(position, v);
            }

        }
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListeners = clickListener;

    }

}
