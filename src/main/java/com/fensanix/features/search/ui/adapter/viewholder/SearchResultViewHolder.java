/*
 * Renders one row of the place search list in one of three forms: the user's own location, a
 * search result or a feedback prompt. Each setter writes the name, chooses whether distance and
 * locality are visible, and picks an icon with a matching content description. It then installs a
 * click listener that reports the row's adapter position through Listener. The holder is recycled
 * across these forms, so each setter sets the visibility of the views it uses instead of relying
 * on what an earlier bind left.
 */
package com.fensanix.features.search.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.fensanix.features.search.api.SearchResult;
import com.fensanix.framework.util.NumberExtKt;
import com.fensanix.moose.R;

public class SearchResultViewHolder extends SearchViewHolder {

    private final ImageView icon;
    private final TextView name;
    private final TextView distance;
    private final TextView locality;

    /**
     * Receives the adapter position of a tapped row; the caller maps it back to the row it
     * represents.
     */
    public interface Listener {
        void positionSelected(int position);
    }

    public SearchResultViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.search_result_icon);
        name = itemView.findViewById(R.id.search_result_name);
        locality = itemView.findViewById(R.id.search_result_locality);
        distance = itemView.findViewById(R.id.search_result_distance);
    }

    public void setUserLocation(@NonNull final Listener listener) {
        name.setText(R.string.my_location);

        distance.setVisibility(View.GONE);

        locality.setVisibility(View.GONE);

        icon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_search_my_location, null));
        icon.setContentDescription(itemView.getContext().getString(R.string.content_description_my_location));

        setUpListener(listener);
    }

    public void setSearchResult(@NonNull final SearchResult searchResult, @NonNull final Listener listener) {
        name.setText(searchResult.getCommonName());

        // Locality is made visible again because the same holder may have been bound as the
        // location or feedback row, which both hide it.
        locality.setVisibility(View.VISIBLE);
        locality.setText(searchResult.getLocalityName());

        // When present, the distance must be a decimal integer string, since parseInt throws on
        // anything else; null or empty hides the view. For "250", asDistanceString receives the
        // integer 250.
        if (searchResult.getDistance() != null && !searchResult.getDistance().isEmpty()) {
            int distanceValue = Integer.parseInt(searchResult.getDistance());
            distance.setText(NumberExtKt.asDistanceString(distanceValue));
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }

        // A result of type "stop" with a non-null stop gets the tram icon when its stop type is
        // "tram" and the bus stop icon for any other stop type. A "stop" without a stop object, or
        // any other type, falls back to the generic location icon.
        if ("stop".equals(searchResult.getType()) && searchResult.getStop() != null) {
            if ("tram".equals(searchResult.getStop().getStopType())) {
                icon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_search_tram_stop, null));
                icon.setContentDescription(itemView.getContext().getString(R.string.content_description_tram_stop));
            } else {
                icon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_search_bus_stop, null));
                icon.setContentDescription(itemView.getContext().getString(R.string.content_description_bus_stop));
            }
        } else {
            icon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_search_location, null));
            icon.setContentDescription(itemView.getContext().getString(R.string.content_description_location));
        }

        setUpListener(listener);
    }

    public void setFeedback(@NonNull final Listener listener) {
        name.setText(R.string.feedback_prompt_search);

        distance.setVisibility(View.GONE);

        locality.setVisibility(View.GONE);

        icon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_nav_feedback, null));
        icon.setContentDescription(itemView.getContext().getString(R.string.activity_feedback_title));

        setUpListener(listener);
    }

    /**
     * The position is looked up when tapped, not when bound, so it stays correct after items move;
     * getAdapterPosition returns RecyclerView.NO_POSITION if the holder no longer has one.
     */
    private void setUpListener(@NonNull final Listener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.positionSelected(getAdapterPosition());
            }
        });
    }
}
