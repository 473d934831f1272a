/*
 * Shows a list of apps, each as a card with its name and a loaded image, and opens the app's URL
 * when its card is tapped. The constructor keeps the caller's list and an inflater.
 * onCreateViewHolder inflates a row and builds a holder, which wires the click handler once.
 * onBindViewHolder then fills that holder for each position.
 */
package com.norvanex.videopopup.videoplaye.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvanex.videopopup.videoplaye.Model.AppList;
import com.norvanex.videopopup.videoplaye.R;

import java.util.ArrayList;

public class AppLIstAdapterSplash extends RecyclerView.Adapter<AppLIstAdapterSplash.AppListViewHolder> {
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, whose size getItemCount
     * reports.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    LayoutInflater inflater;
    View inflatedView;

    public AppLIstAdapterSplash(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.nameText.setText(appList.get(position).getAppName());
        // Glide decodes the image as a bitmap, crops it to fill the view, and shows the launcher
        // icon until loading finishes.
        Glide.with(context)
                .load(appList.get(position).getAppImage())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)


                .into(holder.logoImage);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout parameters and
        // leaves attaching it to RecyclerView.
        inflatedView = inflater.inflate(R.layout.list_appstore_splash, parent, false);
        return new AppListViewHolder(this, inflatedView);
    }


    class AppListViewHolder extends RecyclerView.ViewHolder {
        final AppLIstAdapterSplash adapter;
        TextView nameText;
        ImageView logoImage;
        private int adapterPosition;
        CardView cardView;

        public AppListViewHolder(final AppLIstAdapterSplash adapter, View itemView) {
            super(itemView);

            this.adapter = adapter;

            nameText = (TextView) itemView.findViewById(R.id.txtName);
            // Selecting the label is what lets a marquee-ellipsized TextView scroll its text.
            nameText.setSelected(true);

            logoImage = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position is read at click time, so a recycled holder opens the item
                        // it currently shows.
                        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(adapter.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        public void setAdapterPosition(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }
    }
}
