/*
 * Keeps its own copy of the accounts given to setUsers and binds each twitter4j User to a row of
 * the list_twitter_user layout. The inflater is taken once from the constructor's context and
 * reused for every row.
 */
package com.fensanix.module.twitterdisruptions.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.twitter.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.User;

/**
 * One row per configured Twitter account: its display name and its @screen name.
 */
public class DisruptionsFilterAdapter extends RecyclerView.Adapter<DisruptionsFilterAdapter.UserViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so no rows show until setUsers is called.
     */
    private final List<User> users = new ArrayList<>();

    public DisruptionsFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setUsers(List<User> users) {
        this.users.clear();
        // Replaces the whole content and rebinds every row; an empty list clears the screen.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.list_twitter_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView screenName;

        UserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name);
            screenName = itemView.findViewById(R.id.user_screen_name);
        }

        void bind(User user) {
            name.setText(user.getName());
            // Example: the screen name abc is shown as @abc.
            screenName.setText("@" + user.getScreenName());
        }
    }
}
