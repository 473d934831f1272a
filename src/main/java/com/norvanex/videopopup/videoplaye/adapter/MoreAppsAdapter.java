/*
 * Holds the caller's list and one shared click listener; the RecyclerView asks getItemCount for
 * the size, inflates a row per holder, and onBindViewHolder fills text and logo and records the
 * position so the listener can find its entry.
 */
package com.norvanex.videopopup.videoplaye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvanex.videopopup.videoplaye.Model.ImageUploadInfo;
import com.norvanex.videopopup.videoplaye.R;

import java.util.ArrayList;

/**
 * One row per app (name and logo); a tap goes to the given listener with the row's position as
 * the view's tag.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {
    Context context;
    ArrayList<ImageUploadInfo> appList;
    View.OnClickListener onClickListener;

    public MoreAppsAdapter(Context context, ArrayList<ImageUploadInfo> appList, View.OnClickListener onClickListener) {
        this.context = context;
        this.appList = appList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_appstore_splash, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameText.setText(appList.get(position).imageName);
        // Glide loads the logo off the main thread, showing the launcher icon until the image
        // arrives.
        Glide.with(context)
                .load(appList.get(position).getImageURL())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.logoImage);
        // The tag is set on every bind because recycled rows are rebound to new positions; a
        // listener can read it back with getTag to index appList.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView logoImage;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtName);
            logoImage = (ImageView) itemView.findViewById(R.id.imgLogo);
        }
    }
}
