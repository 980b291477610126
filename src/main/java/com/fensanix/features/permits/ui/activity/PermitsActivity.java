/*
 * Shows a list of permits backed by a local permits store and refreshed over the network. On
 * resume, any stored permits are shown at once, then a fetch starts through the injected helper
 * with three callbacks. Success saves the embedded permits and redraws from the store. API and
 * network failures keep the stored list visible if there is one, and queue a snackbar whose retry
 * action starts the fetch again. showView keeps at most one of list, empty prompt and loading
 * indicator visible, and injection in onCreate must come before onResume reads the helper or
 * store.
 */
package com.fensanix.features.permits.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.permits.api.PermitsApiEmbeds;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.permits.ui.adapter.PermitsAdapter;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.util.PuffinTracker;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class PermitsActivity extends BaseActivity {

    private static final String TAG = PermitsActivity.class.getSimpleName();

    /**
     * Set by injection in onCreate; retrievePermits hands it the success, API-error and
     * network-error callbacks below.
     */
    @Inject
    public TicketsHelper permitsHelper;
    /**
     * Every screen state is decided from this store's userHasPermits rather than from the response
     * itself, so a failed fetch can still show data saved earlier.
     */
    @Inject
    public PermitsDatabase permitsDatabase;
    /**
     * While false, each onResume starts a new fetch.
     */
    public boolean ticketsRetrieved;
    private PermitsAdapter permitsAdapter;
    private RecyclerView permitsList;
    private TextView noPermitsPrompt;
    private View loadingIndicator;

    /**
     * Snackbar retry action; reruns the same fetch with the same three callbacks.
     */
    private final Function1<View, Unit> retryListener = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View view) {
            retrievePermits();
            return null;
        }
    };

    /**
     * Success callback: permits are saved only when the response carries embeds, and the view is
     * then chosen from what the store holds, so a response without embeds shows earlier stored
     * permits, or the empty prompt if there are none.
     */
    private final Function1 permitsResponse = new Function1<SingleHal<PermitsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<PermitsApiEmbeds> permitsApiEmbedsSingleHal) {
            if (permitsApiEmbedsSingleHal.getEmbeds() != null) {
                permitsDatabase.savePermits(permitsApiEmbedsSingleHal.getEmbeds().getPermits());
            }

            if (!permitsDatabase.userHasPermits()) {
                // A fresh empty list, so the adapter keeps no rows from an earlier result.
                permitsAdapter.setPermits(new ArrayList<>());
                showView(noPermitsPrompt);
            } else {
                permitsAdapter.setPermits(permitsDatabase.getPermits());
                showView(permitsList);
            }

            return null;
        }
    };

    /**
     * API error callback; the ErrorResponse may be null and the Integer argument is not read.
     */
    private final Function2 permitsError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer integer) {
            if (permitsDatabase.userHasPermits()) {
                showView(permitsList);
            } else {
                // Null hides list, prompt and loader alike, leaving only the snackbar.
                showView(null);
            }

            // Fallback text, replaced by the server's message whenever an ErrorResponse is
            // present.
            String errorMessage = getString(R.string.generic_unknown_error);

            if (errorResponse != null) {
                errorMessage = errorResponse.getError();
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, getString(R.string.generic_retry), retryListener);

            return null;
        }
    };


    /**
     * Network failure callback: chooses the view the same way as permitsError but always shows the
     * generic network-error text with a retry action.
     */
    private final Function0 permitsNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            if (permitsDatabase.userHasPermits()) {
                showView(permitsList);
            } else {
                showView(null);
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.generic_network_error), getString(R.string.generic_retry), retryListener, 2);

            return null;
        }
    };

    /**
     * Builds the launch intent; FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is
     * not an Activity.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, PermitsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills permitsHelper and permitsDatabase; this must run before onResume or any callback
        // touches them.
        PuffinModuleProviderKt.puffinComponent(this).permitsComponent().inject(this);

        setContentView(R.layout.activity_permits);
        setDisplayUp(true);

        permitsList = (RecyclerView) findViewById(R.id.permits);
        noPermitsPrompt = (TextView) findViewById(R.id.no_permits_prompt);
        loadingIndicator = findViewById(R.id.loading_indicator);

        permitsAdapter = new PermitsAdapter();

        permitsList.setItemAnimator(new DefaultItemAnimator());
        permitsList.setLayoutManager(new LinearLayoutManager(this));

        // Clears existing decorations first so the divider and shadow added below are not stacked
        // on an earlier set.
        ViewExtKt.removeAllItemDecorations(permitsList);
        // Divider between items, skipped after the last one
        permitsList.addItemDecoration(new SomeDividerItemDecoration(this, 1, -1, true, new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>, Boolean>() {
            @Override
            public Boolean invoke(Integer index, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                // With 3 items, indexes 0 and 1 return true and index 2 returns false.
                return index < adapter.getItemCount() - 1;
            }
        }));

        permitsList.addItemDecoration(new BottomShadowDivider(this));
        permitsList.setAdapter(permitsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows stored permits immediately while the fetch runs; with none stored, the layout's
        // initial visibility stays until a callback calls showView.
        if (permitsDatabase.userHasPermits()) {
            permitsAdapter.setPermits(permitsDatabase.getPermits());
            showView(permitsList);
        }

        if (!ticketsRetrieved) {
            retrievePermits();
        }

        PuffinTracker.currentPage(this);
    }

    private void retrievePermits() {
        permitsHelper.getUserPermits(permitsResponse, permitsError, permitsNetworkResponse);
    }

    /**
     * Hides all three views, then reveals the given one; passing null leaves all three hidden.
     */
    private void showView(View view) {
        loadingIndicator.setVisibility(View.GONE);
        permitsList.setVisibility(View.GONE);
        noPermitsPrompt.setVisibility(View.GONE);

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
