/*
 * Backs a reorderable grid of segment thumbnails. A new cell view is inflated for every position.
 * The cell is highlighted when its position equals the activity's selectedPosition and is sized as
 * a square from the screen width. Its image is loaded with Glide from the segment name, falling
 * back to a placeholder. The delete icon hands its position back to the activity's
 * deleteMergeSegment.
 */
package com.dorsalia.Gallary.Activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsalia.Gallary.Adapters.BaseDynamicGridAdapter;
import com.dorsalia.Gallary.Model.CustomListCutInfo;
import com.bumptech.glide.Glide;
import com.norvanex.videopopup.videoplaye.R;

import java.util.List;

public class DragDropGripAdapter extends BaseDynamicGridAdapter {
    private ImageView image;
    GalleryActivityNew activity;

    int columnCount = 2;
    /**
     * The field is static, so all instances share it. Each constructor replaces it, and getView
     * reads whichever list was stored last.
     */
    public static List<CustomListCutInfo> listinfo =null;
    public DragDropGripAdapter(GalleryActivityNew context, List<CustomListCutInfo> items, int columnCount) {
        super(context, items, columnCount);
        this.listinfo=items;
        this.activity=context;
        this.columnCount=columnCount;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The recycled convertView is never reused. Every call inflates a fresh cell with no
        // parent.
        convertView=LayoutInflater.from(getContext()).inflate(R.layout.grid_segment_adaptor,null);

        if (position==activity.selectedPosition){
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
        }
        else{
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));
        }
        image=(ImageView)convertView.findViewById(R.id.item_img);
        int gridWidth = activity.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams imageParams =
                (LinearLayout.LayoutParams) image.getLayoutParams();
        // Each cell is sized against one more column than the grid has, which leaves spare width.
        // For example, with 1080 px and 2 columns the image is 1080/3 = 360 px square.
        imageParams.width=(int)((double) gridWidth/(columnCount+1));
        imageParams.height=(int)((double) gridWidth/(columnCount+1));
        image.setLayoutParams(imageParams);
        ImageView del=(ImageView)convertView.findViewById(R.id.imDeleteSeg);

        del.setTag(position+"");
        del.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The position is captured when the cell is built, so the activity receives the
                // index this cell had at that time.
                activity.deleteMergeSegment(position);
            }
        });


            Glide.with(getContext()).load(listinfo.get(position).getSegmentname())
                    .placeholder(R.drawable.gallery_backgroundvideo)
                    .error(R.drawable.gallery_backgroundvideo).into(image);
        return convertView;
    }

}
