/*
 * Fetches the recent tweets of one or more accounts with twitter4j on a background thread and
 * shows them in a RecyclerView. A progress bar shows while loading, an empty view shows when no
 * tweet is left, and a retry snackbar appears on failure. onCreate reads the account list from
 * resources and calls retrieveTweets. That thread merges every account's timeline, applies the
 * optional time cut-off and sorts by creation date. It then hands the result back to the main
 * thread through runOnUiThread, to showTweets or showError. The retry action calls retrieveTweets
 * again, and showTweets replaces the adapter's whole content each time.
 */
package com.fensanix.module.twitterdisruptions;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.module.twitterdisruptions.filter.DisruptionsFilterActivity;
import com.fensanix.twitter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Live disruptions as the operator posts them on Twitter: the recent tweets of the configured
 * accounts, newest first. When filtering by time is on, only tweets of the last
 * twitter_time_limit_hours hours are shown. The menu opens the list of accounts.
 */
public class DisruptionsActivity extends AppCompatActivity {

    /**
     * One page of this size is requested per account, so the list holds at most this many tweets
     * times the number of accounts.
     */
    private static final int TWEETS_PER_ACCOUNT = 50;

    private RecyclerView tweets;
    private View emptyView;
    private ProgressBar progressBar;
    /**
     * Created once with the activity; each load replaces its contents instead of setting a new
     * adapter.
     */
    private final TweetsAdapter adapter = new TweetsAdapter();

    /**
     * Set in onCreate before the first load, and read by the background thread on every load.
     */
    private List<String> twitterUsernames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_twitter_disruptions);
        ContextExtKt.setupToolbar(this, true);
        setTitle(R.string.activity_twitter_disruptions_title);

        tweets = findViewById(R.id.tweets);
        emptyView = findViewById(R.id.empty_view);
        progressBar = findViewById(R.id.progress_bar);

        // The same account list as the filter screen: comma-separated when twitter_multi is set.
        if (getResources().getBoolean(R.bool.twitter_multi)) {
            // Example: a value of "a, b" gives "a" and " b"; the space is trimmed when each
            // timeline is requested.
            twitterUsernames = Arrays.asList(getString(R.string.twitter_username).split(","));
        } else {
            twitterUsernames = Collections.singletonList(getString(R.string.twitter_username));
        }

        tweets.setAdapter(adapter);
        tweets.setItemAnimator(new DefaultItemAnimator());
        tweets.setLayoutManager(new LinearLayoutManager(this));

        // This is the only automatic load; any later load comes from the retry action.
        retrieveTweets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.twitter_disruptions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_accounts) {
            startActivity(new Intent(this, DisruptionsFilterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void retrieveTweets() {
        progressBar.setVisibility(View.VISIBLE);
        // The list keeps whatever it showed before until the new results arrive.
        emptyView.setVisibility(View.GONE);

        // Resources are read here on the main thread and captured as finals for the worker thread.
        final boolean filterByTime = getResources().getBoolean(R.bool.twitter_filter_by_time);
        final int hours = getResources().getInteger(R.integer.twitter_time_limit_hours);
        // The REST base URL is taken from a JVM system property when one is set, and otherwise
        // from the default given here.
        final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder()
                .setOAuthConsumerKey(getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret))
                .setOAuthAccessToken(getString(R.string.twitter_access_token))
                .setOAuthAccessTokenSecret(getString(R.string.twitter_access_token_secret))
                .setRestBaseURL(System.getProperty("twitter.restBaseUrl", "https://api.twitter.com/1.1/"));

        // The timeline lookups are blocking network calls, so they run off the main thread.
        new Thread(() -> {
            Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance();
            // hours is an int, but HOUR_IN_MILLIS is a long, so the product is computed in long.
            // Example: 6 hours puts the cut-off 21,600,000 ms before now.
            Date since = new Date(System.currentTimeMillis() - hours * DateUtils.HOUR_IN_MILLIS);
            List<Status> statuses = new ArrayList<>();
            try {
                for (String username : twitterUsernames) {
                    for (Status status : twitter.getUserTimeline(username.trim(), new Paging(1, TWEETS_PER_ACCOUNT))) {
                        // after is strict, so a tweet created exactly at the cut-off is left out.
                        if (!filterByTime || status.getCreatedAt().after(since)) {
                            statuses.add(status);
                        }
                    }
                }
            } catch (TwitterException e) {
                // The tweets already gathered from other accounts are dropped; only the snackbar
                // is shown.
                runOnUiThread(this::showError);
                return;
            }
            // Each timeline arrives on its own, so the merged list is sorted again, newest first
            // across all accounts.
            Collections.sort(statuses, (a, b) -> b.getCreatedAt().compareTo(a.getCreatedAt()));
            runOnUiThread(() -> showTweets(statuses));
        }).start();
    }

    private void showTweets(List<Status> statuses) {
        // The thread can finish after the user has left the screen; a finishing activity ignores
        // the result.
        if (isFinishing()) return;
        progressBar.setVisibility(View.GONE);
        adapter.setStatuses(statuses);
        // After a load, exactly one of the list and the empty view is visible.
        tweets.setVisibility(statuses.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showError() {
        if (isFinishing()) return;
        progressBar.setVisibility(View.GONE);
        SnackbarUtils.queueSnackbar(tweets,
                getString(R.string.generic_unknown_error),
                getString(R.string.generic_retry),
                new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        // Restarts the full load, which shows the progress bar again.
                        retrieveTweets();
                        // Returning null satisfies the Unit return type when the function is
                        // implemented from Java.
                        return null;
                    }
                }, 2);
    }

    private static class TweetsAdapter extends RecyclerView.Adapter<TweetsAdapter.TweetViewHolder> {
        private final List<Status> statuses = new ArrayList<>();

        void setStatuses(List<Status> statuses) {
            this.statuses.clear();
            // Copies the given statuses into the adapter's own list, so later changes to the
            // caller's list do not reach it; notifyDataSetChanged then rebinds every row.
            this.statuses.addAll(statuses);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public TweetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TweetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tweet, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TweetViewHolder holder, int position) {
            holder.bind(statuses.get(position));
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }

        static class TweetViewHolder extends RecyclerView.ViewHolder {
            private final TextView user;
            private final TextView text;
            private final TextView date;

            TweetViewHolder(View itemView) {
                super(itemView);
                user = itemView.findViewById(R.id.tweet_user);
                text = itemView.findViewById(R.id.tweet_text);
                date = itemView.findViewById(R.id.tweet_date);
            }

            void bind(Status status) {
                // A status without a user shows an empty name instead of failing.
                user.setText(status.getUser() != null ? status.getUser().getName() : "");
                text.setText(status.getText());
                // The relative time is computed when the row is bound, so it does not update while
                // the row stays on screen.
                date.setText(DateUtils.getRelativeTimeSpanString(status.getCreatedAt().getTime()));
            }
        }
    }
}
