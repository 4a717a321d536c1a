/*
 * Shows the stored mods as RecyclerView rows, each with a title and a thumbnail that Glide loads.
 * A tap hands the row's current adapter position to the listener; that position is the mod's id as
 * ThisModIdPreferences and BaseActivity.getThisMod use it. The list is read once in the
 * constructor, so data stored later only shows in a new adapter.
 */
package com.solmeren.mine.craft.addon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solmeren.mine.craft.addon.databinding.ItemBinding;
import com.solmeren.mine.craft.addon.model.Mod;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;

import java.util.List;

/**
 * The stored mods; a mod's id is its position in the stored list.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private final Context context;
    private final OnItemSelectedListener listener;
    private final List<Mod> mods;

    public MainAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        mods = DataPreferences.getData(context).getMods();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Mod mod = mods.get(position);
        holder.binding.title.setText(mod.getTitle());
        Glide.with(context).load(mod.getThumbnail().getUrl()).into(holder.binding.image);
        // The position is read when the click happens rather than captured at bind time, so it
        // stays right if rows move. It is NO_POSITION (-1) while the holder is detached.
        holder.itemView.setOnClickListener(view -> listener.onItemSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mods.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ItemBinding binding;

        ViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
