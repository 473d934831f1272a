/*
 * Supplies the gallery spinner's entries as strings. The closed spinner uses ArrayAdapter's own
 * view built from the given layout. Each drop-down row is inflated fresh and shows its string
 * beside a dot. The dot marks whichever position the activity's gallerySpinner currently has
 * selected.
 */
package com.dorsalia.Gallary.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.norvanex.videopopup.videoplaye.R;

import java.util.List;

public class GallerySpinnerAdapter extends ArrayAdapter<String> {

    List<String> items;
    int layoutResId;
    GalleryActivityNew activity;
    LayoutInflater inflater;


    public GallerySpinnerAdapter(GalleryActivityNew context, List<String> items, int layoutResourceId) {
        super(context, layoutResourceId, items);

        this.items=items;
        this.layoutResId=layoutResourceId;
        this.activity=context;

        // The inflater is fetched once from the activity and reused for every drop-down row.
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.speener_new_adapter, parent, false);


        TextView imageViewFlag = (TextView) convertView
                .findViewById(R.id.image);

        // The selected position gets dot2 and every other row gets dot1. The selection is read
        // live, so the highlight follows the spinner each time the list opens.
        if(activity.gallerySpinner.getSelectedItemPosition() == position)
        imageViewFlag.setBackgroundResource(R.drawable.dot2);
        else
            imageViewFlag.setBackgroundResource(R.drawable.dot1);
        TextView textViewName = (TextView) convertView.findViewById(R.id.company);
        textViewName.setText(items.get(position));
        return convertView;
    }
}
