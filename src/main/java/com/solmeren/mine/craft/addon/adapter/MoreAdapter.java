/*
 * Lists the other apps from the stored data and reuses MainAdapter's row layout and ViewHolder, so
 * both lists look alike. Each row shows a title and an icon that Glide loads, and a tap hands the
 * app's package name to the listener.
 */
package com.solmeren.mine.craft.addon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solmeren.mine.craft.addon.databinding.ItemBinding;
import com.solmeren.mine.craft.addon.model.Data;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;

import java.util.List;

/**
 * The stored other apps; a tap hands on the package name.
 */
public class MoreAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(String packageName);
    }

    private final Context context;
    private final OnItemSelectedListener listener;
    private final List<Data.MoreApp> apps;

    public MoreAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // The list is read once here. If the stored JSON has no more list, Gson leaves this null
        // and getItemCount throws NullPointerException.
        apps = DataPreferences.getData(context).getMore();
    }

    @NonNull
    @Override
    public MainAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainAdapter.ViewHolder(ItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainAdapter.ViewHolder holder, int position) {
        final Data.MoreApp app = apps.get(position);
        holder.binding.title.setText(app.getTitle());
        Glide.with(context).load(app.getIcon().getUrl()).into(holder.binding.image);
        // Unlike MainAdapter, the app is captured at bind time, because the package name is all
        // the listener needs.
        holder.itemView.setOnClickListener(view -> listener.onItemSelected(app.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
