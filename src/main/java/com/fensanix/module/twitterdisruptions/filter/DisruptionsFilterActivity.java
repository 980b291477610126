/*
 * Looks up the Twitter accounts named in string resources and shows them in a list. onCreate reads
 * the OAuth credentials and the usernames, attaches a DisruptionsFilterAdapter to a RecyclerView
 * that starts hidden, then calls retrieveScreennamesAndLogos. That method fetches each account
 * with twitter4j on a new background thread. It hands the result to the UI thread through
 * showUsernames, or through showErrorSnackbar, whose retry action starts the lookup again. The
 * credential and username fields are written once in onCreate and afterwards only read by the
 * worker thread.
 */
package com.fensanix.module.twitterdisruptions.filter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.twitter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public class DisruptionsFilterActivity extends AppCompatActivity {

    private static final String TAG = DisruptionsFilterActivity.class.getSimpleName();

    private RecyclerView usernames;
    private DisruptionsFilterAdapter adapter;
    private ProgressBar progressBar;
    private View snackBar;

    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String twitterAccessToken;
    private String twitterAccessTokenSecret;
    private List<String> twitterUsernames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so the setting is already in force when the layout and its
        // drawables are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_twitter_disruptions_filter);
        ContextExtKt.setupToolbar(this, true);

        usernames = findViewById(R.id.usernames);
        progressBar = findViewById(R.id.progress_bar);
        // The window's content root is used only as the anchor view for error snackbars.
        snackBar = findViewById(android.R.id.content);
        twitterConsumerKey = getString(R.string.twitter_consumer_key);
        twitterConsumerSecret = getString(R.string.twitter_consumer_secret);
        twitterAccessToken = getString(R.string.twitter_access_token);
        twitterAccessTokenSecret = getString(R.string.twitter_access_token_secret);

        // With the multi flag the resource is split on commas with no trimming, so "a, b" yields
        // "a" and " b", and the list is fixed-size. Otherwise the whole string is one entry,
        // commas included.
        if (getResources().getBoolean(R.bool.twitter_multi)) {
            twitterUsernames = Arrays.asList(getString(R.string.twitter_username).split(","));
        } else {
            // Anonymous ArrayList subclass whose initializer adds the single username.
            twitterUsernames = new ArrayList<String>() {{
                add(getString(R.string.twitter_username));
            }};
        }

        adapter = new DisruptionsFilterAdapter(this);
        usernames.setAdapter(adapter);
        usernames.setItemAnimator(new DefaultItemAnimator());
        usernames.setLayoutManager(new LinearLayoutManager(this));
        // Stays hidden until showUsernames has data, while the progress bar covers the wait.
        usernames.setVisibility(View.GONE);

        retrieveScreennamesAndLogos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress bar, then runs the lookup on a new thread because Android disallows
     * network calls on the main thread. Every call, each retry included, builds a fresh client and
     * thread.
     */
    private void retrieveScreennamesAndLogos() {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
                // The twitter.restBaseUrl system property can redirect the REST base URL; without
                // it the public v1.1 endpoint is used.
                configurationBuilder.setDebugEnabled(true).setOAuthConsumerKey(twitterConsumerKey)
                        .setOAuthConsumerSecret(twitterConsumerSecret)
                        .setOAuthAccessToken(twitterAccessToken)
                        .setOAuthAccessTokenSecret(twitterAccessTokenSecret)
                        .setRestBaseURL(System.getProperty("twitter.restBaseUrl", "https://api.twitter.com/1.1/"));
                TwitterFactory tf = new TwitterFactory(configurationBuilder.build());
                Twitter twitter = tf.getInstance();

                List<User> users = new ArrayList<>();

                // One request per name, in list order, so the adapter gets users in resource
                // order. The first TwitterException stops the loop and drops users already
                // fetched, so the list appears only when every lookup succeeds.
                try {
                    for (String username : twitterUsernames) {
                        users.add(twitter.showUser(username));
                    }
                } catch (TwitterException e) {
                    showErrorSnackbar();
                    return;
                }
                showUsernames(users);
            }
        }).start();
    }

    /**
     * Runs on the UI thread because it touches views; retry reruns the whole lookup from the first
     * username.
     */
    private void showErrorSnackbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                SnackbarUtils.queueSnackbar(snackBar,
                        getString(R.string.generic_unknown_error),
                        getString(R.string.generic_retry),
                        new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                retrieveScreennamesAndLogos();
                                return null;
                            }
                        }, 2);
            }
        });
    }

    /**
     * Gives the list to the adapter on the UI thread before revealing the RecyclerView.
     */
    private void showUsernames(final List<User> users) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                adapter.setUsers(users);
                usernames.setVisibility(View.VISIBLE);
            }
        });
    }
}
