/*
 * Shows an endlessly scrolling list of image thumbnails loaded page by page from a Retrofit
 * service, with placeholder, no-internet and retry states. onViewCreated wires the views, loads
 * page 1 when connected and adds a scroll listener that asks for the next page once the last item
 * is on screen. Every fetch goes through loadImages, which sets isLoading and clears pageFailed;
 * its callbacks clear isLoading again and set pageFailed on error, so the next scroll repeats the
 * same page instead of moving on. Pull-to-refresh swaps in an empty adapter and starts again at
 * page 1.
 */
package com.fenrinix.app.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrinix.app.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout placeholderLayout;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private ImageAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private NewAPIService apiService;
    /**
     * Keeps the scroll listener from starting a second request while one is in flight; set in
     * loadImages and cleared in both callbacks.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent as _page; the scroll listener moves it forward only when the
     * previous page did not fail.
     */
    private int currentPage = 1;
    /**
     * Fixed upper bound that the response never changes: with 20 per page, scrolling stops asking
     * for more after page 10, about 200 items.
     */
    private int totalPages = 10;
    private int PER_PAGE_COUNT = 20;
    private NetworkChangeReceiver networkChangeReceiver;
    private boolean isNetworkAvailable = true;
    /**
     * True after a failed page, so the scroll listener asks for currentPage again instead of
     * incrementing it, even when currentPage has reached totalPages.
     */
    private boolean pageFailed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        placeholderLayout = view.findViewById(R.id.placeholderLayout);
        noInternetLayout = view.findViewById(R.id.noInternetLayout);
        retryButton = view.findViewById(R.id.retryButton);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The adapter starts empty and each successful page is appended to it with addImages.
        adapter = new ImageAdapter(new ArrayList<>(), getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        apiService = NewAPIClient.getClient().create(NewAPIService.class);

        // The first connectivity check decides between loading page 1 and showing the no-internet
        // layout without making any request.
        isNetworkAvailable = ConnectivityUtil.isConnected(getActivity());
        if (isNetworkAvailable) {
            loadImages(currentPage);
        } else {
            showNoInternet();
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while still offline; once online it shows the placeholders
                // and reloads currentPage, which after a failure is the page that failed.
                if (ConnectivityUtil.isConnected(getActivity())) {
                    showPlaceholders();
                    loadImages(currentPage);
                }
            }
        });

        // Register the receiver
        if (networkChangeReceiver != null) {
            requireActivity().unregisterReceiver(networkChangeReceiver);
        }
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered on the activity and unregistered in onDestroy, or above before a recreated
        // view registers a new one. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay paired.
        requireActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 5 children visible from position 15 with 20 items loaded gives 5 + 15
                // >= 20, so the last item is showing and a page is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the >= 0
                // test stops a request on an empty list.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && (currentPage < totalPages || pageFailed)) {
                    // After a failure the page number stays the same, so the request that failed
                    // is sent again.
                    if (!pageFailed) {
                        currentPage++;
                    }
                    loadImages(currentPage);
                }
            }
        });

        // An offline refresh only stops the spinner and shows the no-internet layout; the list and
        // the page number stay as they were.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Check if the network is available
            if (ConnectivityUtil.isConnected(getActivity())) {
                refreshData();
            } else {
                swipeRefreshLayout.setRefreshing(false);  // Stop the refresh indicator
                showNoInternet();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(networkChangeReceiver);
    }

    private void loadImages(int page) {
        isLoading = true;
        // Cleared at the start so that a retry that succeeds leaves the flag false and the next
        // scroll moves forward again.
        pageFailed = false;
        progressBar.setVisibility(View.VISIBLE);

        Call<List<ImageResponseItem>> call = apiService.getImages(page, PER_PAGE_COUNT);

        call.enqueue(new Callback<List<ImageResponseItem>>() {
            @Override
            public void onResponse(Call<List<ImageResponseItem>> call, Response<List<ImageResponseItem>> response) {

                // A successful but empty page adds nothing, yet it still hides the placeholders
                // and clears isLoading; currentPage has already moved past it.
                if (response.isSuccessful() && response.body() != null) {
                    List<ImageResponseItem> mList = response.body();

                    List<String> urls = new ArrayList<>();
                    for (ImageResponseItem item : mList) {
                        urls.add(item.getThumbnailUrl());
                    }

                    if (!urls.isEmpty()){
                        adapter.addImages(urls);
                    }

                    hidePlaceholders();
                    isLoading = false;
                } else {
                    // A non-2xx status or a null body counts as a failure, so the next scroll asks
                    // for this page again.
                    pageFailed = true;
                    isLoading = false;
                    showError("Failed to load images");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ImageResponseItem>> call, Throwable t) {
                // Check for no internet connection
                if (!ConnectivityUtil.isConnected(getActivity())) {
                    showNoInternet();
                } else {
                    showError("Network error: " + t.getMessage());
                }
                progressBar.setVisibility(View.GONE);
                pageFailed = true;
                isLoading = false;
            }
        });
    }

    private void refreshData() {

        // Clear existing list and reset pagination
        currentPage = 1;
        // A new adapter replaces the old one, so every earlier page is dropped; the scroll
        // listener still reads layoutManager, which stays attached to the RecyclerView.
        adapter = new ImageAdapter(new ArrayList<>(), getActivity());
        recyclerView.setAdapter(adapter);  // Reset the adapter with an empty list

        // Load the first page
        loadImages(currentPage);

        // Stop the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each of the three visibility helpers shows exactly one of placeholders, list and no-internet
     * layout and hides the other two.
     */
    private void showPlaceholders() {
        placeholderLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    private void hidePlaceholders() {
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    private void showError(String message) {
        // The callback can arrive after the fragment has left its activity, when getActivity
        // returns null; the toast is skipped in that case.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
