/*
 * Lists media buckets (folders) as rows, each showing a thumbnail, a bucket name and a parent
 * path. The constructor marks the activity's isBucketload flag and puts its imagegrid into a
 * one-column layout. Tapping a row queries MediaStore for the bucket's images or videos, choosing
 * by the activity's inputType. It stores the cursor on the activity and swaps the grid's adapter
 * for a GridViewVideoAdapter built from the results. The tap also sets the activity's path label,
 * hides its spinner and records the selected bucket id.
 */
package com.dorsalia.Gallary.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.Gallary.config.BucketEntry;
import com.bumptech.glide.Glide;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BucketGridVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * AD_INDEX is static and is rewritten by each constructor call to setIndex, so every instance
     * sees the value from the most recent construction.
     */
    public static int AD_FORM=2, AD_INDEX=2;
    private int AD_TYPE=2,POST_TYPE=1;
    private ArrayList<BucketEntry> mBucketEntryList;
    private boolean mIsFromVideo;
    private GalleryActivityNew mContext;
    private int mWidth;

    /**
     * Updated on each row tap to the tapped entry's bucketId.
     */
    int selectedBucketId = 0;

    public static BucketGridVideoAdapter context;

    int unusedCountA = 0;
    int unusedCountB = 0;



    LayoutInflater inflater;
    List<Object> items = new ArrayList<>();


    public BucketGridVideoAdapter(GalleryActivityNew context, int limit, ArrayList<BucketEntry> list, boolean isFromVideo) {

        GalleryActivityNew.isBucketload=1;
        mBucketEntryList=list;
        mContext = context;
        if (mContext instanceof GalleryActivityNew) {
            mContext.imagegrid.setLayoutManager(new GridLayoutManager(context, 1));
        }

        // The guard is required because setIndex loops until the list size is at least the drawn
        // index. With an empty list, no draw from 1 to 3 can pass, so the loop would never end.
        if (mBucketEntryList.size()>=1) {
            AD_INDEX = setIndex();
        }
        mIsFromVideo=isFromVideo;
        inflater=LayoutInflater.from(mContext);
    }

    /**
     * Draws a random value from 1 to 3 and redraws while it exceeds the list size. With 2 entries,
     * a 3 is rejected and 1 or 2 is returned. With 3 or more entries, the first draw is kept.
     */
    public int setIndex()
    {
        int index ;
        do {
            index = new Random().nextInt(3) + 1;


        } while(mBucketEntryList.size() < index);
        return index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView nameView;

        TextView pathView;
        public ViewHolder(View v)
        {
            super(v);
            thumbnail=(ImageView)v.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            nameView=(TextView)v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            pathView=(TextView)v.findViewById(R.id.nameTextViewBucketPath);

        }
    }

    @SuppressLint("NewApi")
    private static int getDimension()
    {
        Display display = GalleryActivityNew.navigation.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int minimum = width;
        if (width > height)
        {
            minimum = height;
        }
        return minimum;
    }


    /**
     * The bucket name is bound as a selection argument, while the integer bucket id is
     * concatenated into the clause. Rows come back newest first by datetaken. Any exception is
     * printed and swallowed, and the grid then keeps its current adapter.
     */
    private void initPhoneImages(String bucket_name, int bucket_id) {
        try {
            String BUCKET_ORDER_BY = "datetaken DESC";
            // bucket name is passed as a selection argument
            String selection = "bucket_display_name = ? And " + MediaStore.Images.Media.BUCKET_ID
                    + " = " + bucket_id;
            String[] selectionArgs = new String[]{bucket_name};

            String[] projection;
            Cursor cur;
            String dataColumn;
            if(mContext.inputType.equals("video")) {
                dataColumn=MediaStore.Video.Media.DATA;
                cur=mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{dataColumn,MediaStore.Video.Media._ID}
                       , selection, selectionArgs, BUCKET_ORDER_BY);

            } else {

                dataColumn=MediaStore.Images.Media.DATA;
                projection = new String[]{dataColumn, MediaStore.Images.Media._ID};
                cur = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , projection, selection, selectionArgs, BUCKET_ORDER_BY);

            }
            // The cursor is handed to the activity rather than closed here, so the activity's
            // videoCursor always refers to the latest query.
            mContext.videoCursor=cur;
            setAdapter(cur,bucket_name,bucket_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports that it is connected. A null
        // network info gives false.
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Does nothing when the cursor has no rows, so an empty bucket leaves the previous grid
     * adapter in place.
     */
    private void setAdapter(Cursor imagecursor, String bucket_name, int bucket_id) {
        String imageData;
        if(mContext.inputType.equals("video")) {
            imageData=MediaStore.Video.Media.DATA;
        }else
        {
            imageData=MediaStore.Images.Media.DATA;

        }

        int count = imagecursor.getCount();

        if (count > 0) {
            List<MediaModel> mPhoneMediaList=new ArrayList<MediaModel>();

            for (int i = 0; i <imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(
                        imageData);
                // The comparison is case-sensitive, so only paths ending exactly in ".flv" are
                // skipped. For example, ".FLV" files are still added.
                if(!imagecursor.getString(dataColumnIndex).toString().endsWith(".flv"))
                {

                    mPhoneMediaList.add(new MediaModel(imagecursor
                   .getString(dataColumnIndex).toString(),false));
                }


            }
            if(mContext instanceof GalleryActivityNew){
                mContext.mGridAdapterVideo = new GridViewVideoAdapter(mContext,0,mPhoneMediaList,false,this,bucket_name,bucket_id );
                mContext.imagegrid.setAdapter(mContext.mGridAdapterVideo);
            }
        }
    }



    public  int convertDpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) ((dp * mContext.getResources().getDisplayMetrics().density) + 0.5f);
    }
    @Override
    public int getItemCount() {
        return mBucketEntryList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Entries whose flag is true report AD_TYPE (2), and all others report POST_TYPE (1).
        return (mBucketEntryList.get(position).getFlag())? AD_TYPE:POST_TYPE;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position)
    {
        // The screen width is read again on every bind, and the thumbnail becomes a square a
        // quarter of that width. For example, 1080 px gives 270 px.
        mWidth=mContext.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder=(ViewHolder)h;
        LinearLayout linear = (LinearLayout) holder.thumbnail.getParent();
        // A failure in the layout-params cast or the Glide load is swallowed, leaving the
        // thumbnail as it was.
        try {
            LinearLayout.LayoutParams playIconRprms =
                    (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            playIconRprms.width = mWidth / 4;
            playIconRprms.height = mWidth / 4;
            holder.thumbnail.setLayoutParams(playIconRprms);

            Glide.with(mContext).load(mBucketEntryList.get(position).bucketUrl.toString())
                    .placeholder(R.drawable.gallery_backgroundvideo)
                    .error(R.drawable.gallery_backgroundvideo).into(holder.thumbnail);
        } catch (Exception e) {
        }
        linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bucket name is read back from the row's name view, which onBindViewHolder
                // filled with bucketName.
                TextView title=(TextView)v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                if(mIsFromVideo) {
                    initPhoneImages(title.getText().toString(),mBucketEntryList.get(position).bucketId);
                }else
                    initPhoneImages(title.getText().toString(),mBucketEntryList.get(position).bucketId);


                if(mContext instanceof GalleryActivityNew)
                {

                    mContext.currentPath.setText(title.getText().toString());
                }

                // The bucket spinner is hidden once a bucket is opened.
                mContext.gallerySpinner.setVisibility(View.GONE);
                selectedBucketId = mBucketEntryList.get(position).bucketId;



            }
        });
        holder.nameView.setText(mBucketEntryList.get(position).bucketName);
        try {
            // Shows the directory that contains the bucket's sample file. If this fails, the
            // previous text stays in the recycled view.
            String path=(new File(mBucketEntryList.get(position).bucketUrl)).getParent();
            holder.pathView.setText(path);
        } catch (Exception e) {
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same layout and ViewHolder, which is what lets
            // onBindViewHolder cast unconditionally.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_list_bucket_adapter, parent, false);
            return new ViewHolder(v);


    }

}
