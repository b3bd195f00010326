/*
 * Shows a paged, searchable list of locations in a RecyclerView, with a loading footer row after
 * the last item. Pages arrive through the constructor, addLocations and replaceLocations. A page
 * of fewer than 10 items sets endReached. While endReached is false, each bind of the footer calls
 * OnLoadMoreListener.onLoadMore so the host can fetch more. getFilter matches a query against
 * allLocations and swaps in filteredLocations, which the count, view types, binding and click
 * handlers all read. Row buttons open AddLocationActivity for editing, open a map at the row's
 * coordinates, or confirm and send a request for the row's location id before reloading through
 * the activity.
 */
package adapters;

import android.content.Intent;
import retrofit2.Callback;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model4.LocationRequest;

import app.model3.LocationListResponse;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.AddLocationActivity;
import com.solmetia.pulsepro.TemplateAndSites.Activity.LocationsActivity;

import dialogs.ConfirmDialog;

import java.util.ArrayList;

import app.listener.ConnectivityUtils;

import retrofit2.Call;
import retrofit2.Response;

public class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type of the footer row at position filteredLocations.size(); viewTypeItem marks every
     * location row.
     */
    private final int viewTypeProgress = 0;
    private final int viewTypeItem = 1;
    /**
     * Source list the filter searches; an empty query publishes this list itself as
     * filteredLocations.
     */
    private ArrayList<LocationRequest> allLocations;
    /**
     * List the adapter displays; getItemCount, getItemViewType, binding and the row click handlers
     * all index into it.
     */
    private ArrayList<LocationRequest> filteredLocations;
    private LocationListResponse locationSource;
    OnLoadMoreListener loadMoreListener;
    LocationsActivity activity;
    /**
     * True once a page of fewer than 10 locations has arrived; it stops the footer from asking for
     * more.
     */
    boolean endReached = false;
    /**
     * Row last picked by edit or delete; the delete confirmation reads it later, when the dialog's
     * callback runs.
     */
    LocationRequest selectedLocation;

    /**
     * A first page of fewer than 10 marks the end, e.g. 7 locations hide the footer's progress bar
     * at once, while exactly 10 lets the footer request another page.
     */
    public LocationsAdapter(LocationsActivity activity, LocationListResponse locationSource,OnLoadMoreListener loadMoreListener) {
        this.allLocations = locationSource.getLocations();
        this.filteredLocations = locationSource.getLocations();
        if (locationSource.getLocations().size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }
        this.locationSource = locationSource;
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
    }

    /**
     * Appends a page to filteredLocations and redraws; the page size sets endReached by the same
     * 10-item rule as the constructor, so a page of 4 ends paging.
     */
    public void addLocations(ArrayList<LocationRequest> locations) {
        if (locations.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }

        this.filteredLocations.addAll(locations);
        notifyDataSetChanged();

    }

    /**
     * Replaces the shown rows with a fresh page, clearing and refilling filteredLocations in place
     * rather than swapping the list object.
     */
    public void replaceLocations(ArrayList<LocationRequest> locations) {
        if (locations.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }

        this.filteredLocations.clear();
        this.filteredLocations.addAll(locations);
        notifyDataSetChanged();
    }

    // One extra row for the loading footer
    @Override
    public int getItemCount() {
        return filteredLocations.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();
                ArrayList<LocationRequest> result;
                // The emptiness test uses the raw query, before trim: a query of two spaces is not
                // empty, trims to an empty string, and contains("") is true for every field, so
                // all locations are copied into a new list.
                if (searchString.isEmpty()) {
                    result = allLocations;
                } else {
                    ArrayList<LocationRequest> tempFilteredList = new ArrayList<>();
                    for (LocationRequest location : allLocations) {

                        // Case-insensitive substring match on any of seven fields. Only the
                        // pincode is checked for null; the other six are lowercased directly, so
                        // each must be non-null. Example: query " Main " becomes "main" and
                        // matches a location whose addressField1 is "12 Main St".
                        if (location.getLocationName().toLowerCase().contains(searchString.toLowerCase().trim())
                                || location.getAddressField1().toLowerCase().contains(searchString.toLowerCase().trim())
                                || location.getAddressField2().toLowerCase().contains(searchString.toLowerCase().trim())
                                || location.getCity().toLowerCase().contains(searchString.toLowerCase().trim())
                                || location.getState().toLowerCase().contains(searchString.toLowerCase().trim())
                                || location.getCountry().toLowerCase().contains(searchString.toLowerCase().trim())
                                || (location.getPincode() != null && location.getPincode().toLowerCase().contains(searchString.toLowerCase().trim()))
                        ) {
                            tempFilteredList.add(location);
                        }
                    }
                    result = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered list is built inside performFiltering. This step publishes
                // it and redraws the rows.
                filteredLocations = (ArrayList<LocationRequest>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // The position just past the last location is the footer: with 3 locations, positions 0 to
        // 2 are rows and 3 is the progress row, matching getItemCount of 4.
        if (filteredLocations.size() == position) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            // Kept on the holder, though the click handlers look the row up again by adapter
            // position.
            locationViewHolder.location = filteredLocations.get(position);
            LocationRequest location = filteredLocations.get(position);

            locationViewHolder.nameView.setText(location.getLocationName());
            locationViewHolder.addressView.setText(location.getAddressField1());
            // The second address line joins field 2 and city, e.g. "Block B, Springfield".
            locationViewHolder.address2View.setText(location.getAddressField2() + ", " + location.getCity());
            // With no pincode the third line shows the state alone; otherwise it shows state and
            // pincode separated by a space, e.g. "StateX 40001".
            if (location.getPincode() == null) {

                locationViewHolder.address3View.setText(location.getState());
            } else {
                locationViewHolder.address3View.setText(location.getState() + " " + location.getPincode());

            }
        } else {
            LocationLoadingViewHolder LocationLoadingViewHolder = (LocationsAdapter.LocationLoadingViewHolder) holder;
            // Footer binding drives paging: while more pages may exist, every bind of this row
            // calls onLoadMore and shows the spinner, so scrolling it into view requests the next
            // page.
            if (endReached) {
                LocationLoadingViewHolder.progressBar.setVisibility(View.GONE);
            } else {

                loadMoreListener.onLoadMore();
                LocationLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than viewTypeItem inflates the progress-bar footer.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_location_new, parent, false);
            return new LocationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new LocationLoadingViewHolder(view);
        }
    }

    /**
     * Listeners are attached once per holder here, not per bind, so each handler finds its row
     * through getAdapterPosition at click time.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, addressView, address2View, address3View;
        private LocationRequest location;
        public ImageView navigatorButton, deleteButton, editButton;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            address2View = itemView.findViewById(R.id.tv_address2);
            address3View = itemView.findViewById(R.id.tv_address3);
            navigatorButton = itemView.findViewById(R.id.iv_navigator);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            editButton = itemView.findViewById(R.id.iv_edit);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a recycled holder acts on the row it
                    // currently shows.
                    selectedLocation = filteredLocations.get(getAdapterPosition());
                    // Copies every field of the row into extras for AddLocationActivity and starts
                    // it for a result with request code 1.
                    Intent intent = new Intent(activity, AddLocationActivity.class);
                    intent.putExtra("intLocationId", selectedLocation.getLocationId());
                    Log.d("ADebugTag", "Value: " + selectedLocation.getLocationId());
                    intent.putExtra("strLocationName", selectedLocation.getLocationName());
                    intent.putExtra("strAddressField1", selectedLocation.getAddressField1());
                    intent.putExtra("strAddressField2", selectedLocation.getAddressField2());
                    intent.putExtra("strCity", selectedLocation.getCity());
                    intent.putExtra("strState", selectedLocation.getState());
                    intent.putExtra("strCountry", selectedLocation.getCountry());
                    intent.putExtra("strPincode", selectedLocation.getPincode());
                    intent.putExtra("strContactNumber", selectedLocation.getMobile());
                    intent.putExtra("strLocationNumber", selectedLocation.getLocationNumber());
                    intent.putExtra("strLocationCode", selectedLocation.getLocationCode());
                    intent.putExtra("strCcEmail", selectedLocation.getCcEmail());
                    intent.putExtra("strToEmail", selectedLocation.getToEmail());
                    activity.startActivityForResult(intent, 1);

                }
            });

            // Network is checked only when the holder is created; a holder made while offline
            // keeps the map button hidden after it is recycled.
            if (!ConnectivityUtils.isNetworkAvailable(activity)) {
                navigatorButton.setVisibility(View.GONE);
            }

            navigatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a geo: URI at the row's coordinates with a query pin, e.g. lat 12.5
                    // and lng 77.1 give geo:12.5,77.1?q=12.5,77.1(Label+Name); setPackage then
                    // limits the intent to the Google Maps app.
                    Uri gmmIntentUri = Uri.parse("geo:" + filteredLocations.get(getAdapterPosition()).getLat() + "," + filteredLocations.get(getAdapterPosition()).getLng() + "?q=" + filteredLocations.get(getAdapterPosition()).getLat() + "," + filteredLocations.get(getAdapterPosition()).getLng() + "(Label+Name)");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    activity.startActivity(mapIntent);

                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedLocation = filteredLocations.get(getAdapterPosition());
                    // Asks for confirmation first; nothing is sent on cancel.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete),
                            2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Shows progress, then enqueues the apiService.getLocation call for
                            // the selected id; on success it shows the deleted message and calls
                            // loadLocations to refresh the list.
                            activity.showProgressDialog();
                            activity.apiService.getLocation(selectedLocation.getLocationId()).enqueue(new Callback<LocationListResponse>() {
                                @Override
                                public void onResponse(Call<LocationListResponse> call, Response<LocationListResponse> response) {
                                    activity.dismissProgressDialog();
                                    // A non-successful HTTP reply other than a refusal, whose own
                                    // message AuthInterceptor shows, shows the generic error, as
                                    // does a network failure.
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.location_deleted_successfully));
                                        activity.loadLocations();
                                    } else if (response.code() > 500) {
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<LocationListResponse> call, Throwable t) {
                                    // A transport failure closes the dialog and shows the generic
                                    // error.
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Holder for the footer row; onBindViewHolder only toggles its progress bar.
     */
    public class LocationLoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LocationLoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);


        }
    }

    /**
     * Called from the footer bind whenever endReached is false, once per bind.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
