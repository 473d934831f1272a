/*
 * Shows a list of MediaModel entries as a RecyclerView grid of square thumbnails sized from the
 * screen width, and turns taps into either playback or a pick for a shared selection. The
 * constructor stores the list in a static field and gives the activity's grid its
 * GridLayoutManager; onCreateViewHolder and onBindViewHolder then size each cell, show the file
 * size and load the thumbnail with Glide. A tap runs clickOnVideo, then selectSingleOrMulti, which
 * goes either to addToSelection (up to 10 paths, shown by a rebuilt DragDropGripAdapter) or to
 * playVideo. playVideo opens a full-screen activity or starts one of several popup services,
 * chosen by static flags and counters in GalleryActivityNew and the services, so it reads
 * whichever list the last constructed adapter stored.
 */
package com.dorsalia.Gallary.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.Gallary.Activity.DragDropGripAdapter;
import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Model.CustomListCutInfo;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.Gallary.Model.MethodsClass;
import com.dorsalia.playerModule.MainActivity;
import com.dorsalia.service.DefaultService;
import com.dorsalia.service.serviceOne;
import com.dorsalia.service.serviceThree;
import com.dorsalia.service.serviceTwo;
import com.bumptech.glide.Glide;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adapter that shows the videos of a gallery bucket in a grid.
 */
public class GridViewVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private GalleryActivityNew mContext;
    /**
     * Index of the last item passed to playVideo; static, so it outlives any single adapter.
     */
    public static int currentpos = 0;
    public BucketGridVideoAdapter context;
    private int mWidth;
    /**
     * Static so the static playVideo can reach it; each new adapter overwrites it, and
     * getItemCount and binding read this shared list too.
     */
    public static List<MediaModel> mGalleryModelList;
    private int pos;

    private boolean mIsFromVideo;
    private GalleryActivityNew main;

    public View view1;
    private int bucketId;
    BucketGridVideoAdapter bucketAdapter;
    private String bucketName;

    /**
     * Starts at 2 and is reset by setIndex in the constructor to a value from 1 to 3 that is no
     * larger than the list size; shared by all instances.
     */
    public static int AD_INDEX = 2;
    /**
     * Returned by getItemViewType for models whose flag is true; POST_TYPE for the others.
     */
    private final int AD_TYPE = 2;
    private final int POST_TYPE = 1;
    int pendingCount = 0;
    /**
     * Gates clickOnVideo; addToSelection clears it on entry and sets it back to true on both of
     * its branches.
     */
    boolean clickEnabled = true;
    int lastPosition = 0;
    int scrollOffset = 0;
    int maxSelection = 0;

    public GridViewVideoAdapter(GalleryActivityNew context, int limit, List<MediaModel> mediaModelList, boolean fromVideo, BucketGridVideoAdapter bucketAdapter, String bucketName, int bucketId)
    {

        GalleryActivityNew.isBucketload = 2;
        mGalleryModelList = mediaModelList;
        main = context;
        mIsFromVideo = fromVideo;
        inflater = LayoutInflater.from(main);
        this.bucketAdapter = bucketAdapter;
        this.bucketName = bucketName;
        this.bucketId = bucketId;

        // The activity owns the grid and its column count; a new layout manager is set on every
        // construction, and onBindViewHolder reads gridCol again when sizing cells.
        main.imagegrid.setLayoutManager(new GridLayoutManager(main, context.gridCol));

        // setIndex keeps drawing until the value fits the list size, so it needs at least one
        // item; with an empty list AD_INDEX keeps its previous value.
        if (mGalleryModelList.size() >= 1)
        {
            AD_INDEX = setIndex();
        }

        if (main.gridCol == 2)
        {
            clickEnabled = true;
        } else
        {
            clickEnabled = true;
        }
    }

    LayoutInflater inflater;

    /**
     * The URL is stored in the activity's static videourl before any branch; only the full-screen
     * branch passes it in an Intent extra, while the services receive just the "popup" mode extra.
     * The order of checks is full-screen first, then the multiple-popup setting, then the single
     * default popup.
     */
    static void playVideo(int i)
    {
        GalleryActivityNew.videourl = GridViewVideoAdapter.mGalleryModelList.get(i).url;
        currentpos = i;
        if (GalleryActivityNew.FullScreenMode)
        {
            Intent in = new Intent(GalleryActivityNew.navigation, MainActivity.class);
            in.putExtra("id", GalleryActivityNew.videourl);
            GalleryActivityNew.navigation.startActivity(in);
            GalleryActivityNew.navigation.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (GalleryActivityNew.settings.getMultipleView())
        {

            // counter counts popups started in this mode; at 3 no further service is started.
            if (GalleryActivityNew.counter == 3)
            {
                Toast.makeText(GalleryActivityNew.navigation, "Maximum Of 3 Popups Allowed", Toast.LENGTH_LONG).show();
            } else
            {
                // The first true flag among servic1, servic2 and servic3 picks the service; for
                // the first one, a URL equal to serviceOne's last URL is simply ignored.
                if (GalleryActivityNew.servic1)
                {
                    if (!GalleryActivityNew.videourl.equals(serviceOne.previous_url_service1))
                    {
                        GalleryActivityNew.counter++;
                        GalleryActivityNew.flag_check_popup2 = 170;
                        Intent intent = new Intent(GalleryActivityNew.navigation, serviceOne.class);

                        intent.putExtra("mode", "popup");
                        GalleryActivityNew.navigation.startService(intent);
                        Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                    }
                } else if (GalleryActivityNew.servic2)
                {

                    // A videoHeight of 1080 reported by serviceOne blocks a second popup.
                    if (serviceOne.videoHeight == 1080)
                    {
                        Toast.makeText(GalleryActivityNew.navigation, "Only one Popup allowed ", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // The second popup refuses a URL already shown by popup one or two.
                        if ((!GalleryActivityNew.videourl.equals(serviceOne.previous_url_service1)) && (!GalleryActivityNew.videourl.equals(serviceTwo.previous_url_service2)))
                        {
                            GalleryActivityNew.counter++;
                            GalleryActivityNew.flag_check_popup3 = 300;
                            Intent intent = new Intent(GalleryActivityNew.navigation, serviceTwo.class);

                            intent.putExtra("mode", "popup");
                            GalleryActivityNew.navigation.startService(intent);
                            Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                        } else
                        {
                            Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (GalleryActivityNew.servic3)
                {

                    // The third popup checks the URL against all three earlier popups.
                    if ((!GalleryActivityNew.videourl.equals(serviceThree.previous_url_service3)) && (!GalleryActivityNew.videourl.equals(serviceTwo.previous_url_service2)) && (!GalleryActivityNew.videourl.equals(serviceOne.previous_url_service1)))
                    {
                        GalleryActivityNew.counter++;
                        GalleryActivityNew.flag_check_popup4 = 400;
                        Intent intent = new Intent(GalleryActivityNew.navigation, serviceThree.class);
                        intent.putExtra("mode", "popup");
                        GalleryActivityNew.navigation.startService(intent);
                        Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else
        {
            if (GalleryActivityNew.counter == 3)
            {
                Toast.makeText(GalleryActivityNew.navigation, "Maximum limit over", Toast.LENGTH_LONG).show();
            } else
            {
                // In default mode a URL equal to DefaultService's last URL is refused with a
                // toast; the counter is checked here but not increased.
                if (GalleryActivityNew.videourl.equals(DefaultService.previous_url_service4))
                {
                    Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_SHORT).show();
                } else
                {
                    GalleryActivityNew.flag_check_popup1 = 100;

                    // The resize hint appears only while DefaultService.ConDefSer is null; the
                    // service is started either way.
                    if (DefaultService.ConDefSer == null)
                    {
                        Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();

                    }

                    Intent intent = new Intent(GalleryActivityNew.navigation, DefaultService.class);
                    intent.putExtra("mode", "popup");

                    GalleryActivityNew.navigation.startService(intent);

                    GalleryActivityNew.navigation.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }

        }
    }

    /**
     * Button listener that only cancels the dialog; used for the Ok button in alertDialog.
     */
    class ClickCancelListener implements DialogInterface.OnClickListener
    {
        ClickCancelListener()
        {

        }

        public void onClick(DialogInterface dialog, int which)
        {

            dialog.cancel();
        }
    }

    /**
     * Puts verticalSpaceHeight pixels below every item; the adapter argument is not stored.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(GridViewVideoAdapter gridViewVideoAdapter, int verticalSpaceHeight)
        {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {

            outRect.bottom = verticalSpaceHeight;
        }
    }

    /**
     * Applies the same gap on both sides, so neighbouring items end up twice the value apart, e.g.
     * 8 px gives 16 px between cells.
     */
    public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private final int horizontalSpaceHeight;

        public HorizontalSpaceItemDecoration(GridViewVideoAdapter gridViewVideoAdapter, int horizontalSpaceHeight)
        {
            this.horizontalSpaceHeight = horizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.right = horizontalSpaceHeight;
            outRect.left = horizontalSpaceHeight;
        }
    }

    List<Object> items = new ArrayList<Object>();

    /**
     * Taps are handled only while clickEnabled is set. Duration is read in milliseconds; any
     * failure, such as an unreadable file or missing metadata, leaves it at 0. In "video" mode
     * clips under 1000 ms get the info dialog instead of being picked, so unreadable files get it
     * too; "image" mode skips the length check, and other input types do nothing.
     */
    private void clickOnVideo(View view, int position)
    {
        if (clickEnabled)
        {
            String url = GridViewVideoAdapter.mGalleryModelList.get(position).url;
            long duration = 0;
            try
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(url);
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
                // Added on every successful read, before the length check and before the selection
                // limit is tested.
                main.TotalTime += duration;
            } catch (Exception e)
            {

            }
            if (main.inputType.equals("video"))
            {

                if (duration >= 1000)
                {
                    selectSingleOrMulti(url, position);
                } else
                {
                    alertDialog();
                }
            } else if (main.inputType.equals("image"))
            {
                selectSingleOrMulti(url, position);
            }
        }

    }

    int loadedCount = 0;


    /* Checks whether a network connection is available.
    */
    private boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }
        return false;
    }


    private void selectOnevideo(int position)
    {
        playVideo(position);
    }

    /**
     * Mode string "multy" adds to the selection and "single" plays at once; any other value
     * ignores the tap.
     */
    private void selectSingleOrMulti(String url, int position)
    {
        if (main.isHalfviewVisibleflag.equals("multy"))
        {
            addToSelection(url);
        } else if (main.isHalfviewVisibleflag.equals("single"))
        {
            selectOnevideo(position);
        }
    }

    /**
     * The selection lives in the static selectedVideoPathLocal list and holds at most 10 entries;
     * an 11th tap shows the maximum alert and leaves the list unchanged.
     */
    void addToSelection(String path)
    {
        clickEnabled = false;
        if (GalleryActivityNew.selectedVideoPathLocal.size() < 10)
        {
            clickEnabled = true;
            // The (int) cast keeps only the low 32 bits of the millisecond clock, so the tag can
            // be negative, and two adds in the same millisecond share a tag.
            GalleryActivityNew.selectedVideoPathLocal.add(new CustomListCutInfo(path, (int) System
                    .currentTimeMillis()));
            // Clearing gridAdaptor first means the create branch runs on every add, so the
            // selection grid always gets a fresh adapter over the whole shared list.
            main.gridAdaptor = null;

            if (main.gridAdaptor == null)
            {
                main.gridAdaptor = new DragDropGripAdapter(
                        main,
                        GalleryActivityNew.selectedVideoPathLocal,
                        main.getResources().getInteger(R.integer.column_count));
                main.gridView.setAdapter(main.gridAdaptor);
                main.gridAdaptor.notifyDataSetChanged();

            } else
            {
                main.gridView.setAdapter(main.gridAdaptor);
            }
            // selected video counter
            main.tv_videoCounter.setText(" " + GalleryActivityNew.selectedVideoPathLocal.size()
                    + " Clip");
            main.gridAdaptor.notifyDataSetChanged();
        } else
        {
            //maxVideo
            clickEnabled = true;
            Toast.makeText(
                    main,
                    main.getResources().getString(
                            R.string.merge_max_video_alert),
                    Toast.LENGTH_LONG).show();

        }
    }


    /**
     * setCancelable(false) stops back presses and outside taps from closing it; only Ok, through
     * ClickCancelListener, dismisses it.
     */
    public void alertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new ClickCancelListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, so a non-negative value rounds
     * half up, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int convertDpToPx(int dp)
    {
        Resources r = main.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    /**
     * Besides finding the three views, it writes the screen width into the adapter's mWidth;
     * onBindViewHolder divides that width, and it is set by the time a holder reaches binding. The
     * thumbnail starts at a third of the width, e.g. 1080 px gives 360 px.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;
        TextView openButton;
        TextView sizeText;

        public ViewHolder(GridViewVideoAdapter gridViewVideoAdapter, View itemView)
        {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            sizeText = (TextView) itemView.findViewById(R.id.size);
            openButton = (TextView) itemView.findViewById(R.id.btnopen);
            gridViewVideoAdapter.mWidth = gridViewVideoAdapter.main.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.thumbnail.getLayoutParams();
            layoutParams.width = gridViewVideoAdapter.mWidth / 3;
            layoutParams.height = gridViewVideoAdapter.mWidth / 3;
            this.thumbnail.setLayoutParams(layoutParams);
        }
    }

    // Returns the number of items in the grid.
    @Override
    public int getItemCount()
    {

        // Counts the static list, so it follows whichever list the last constructed adapter
        // stored.
        return GridViewVideoAdapter.mGalleryModelList.size();
    }

    // Returns the ID of the item at the specified position.
    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Selects the view type from each model's flag; onCreateViewHolder ignores it and inflates
        // the same layout for both.
        return mGalleryModelList.get(position).getFlag() ? AD_TYPE : POST_TYPE;

    }

    // Binds the item at the specified position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position)
    {
        // The cast holds because onCreateViewHolder returns only this ViewHolder type.
        final ViewHolder holder=(ViewHolder)holder0;
        try
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();

            // Two columns subtract 30 px per cell, e.g. 1080 px gives 510 px; three columns give
            // 360 px with no margin.
            if (main.gridCol == 2)
            {
                layoutParams.width = mWidth / main.gridCol - 30;
                layoutParams.height = mWidth / main.gridCol - 30;
            } else
            {
                layoutParams.width = mWidth / main.gridCol;
                layoutParams.height = mWidth / main.gridCol;
            }
            holder.thumbnail.setLayoutParams(layoutParams);
            try
            {
                // File.length gives 0 for a missing file, which setBytes then formats; any
                // exception shows "0 byte".
                holder.sizeText.setText(new MethodsClass().setBytes(new File(GridViewVideoAdapter.mGalleryModelList.get(position).url).length()));

            } catch (Exception e)
            {
                holder.sizeText.setText("0 byte");
            }
            // The same drawable serves as placeholder and as error image, so failed loads look
            // like cells still loading.
            Glide
                    .with(main)
                    .load(GridViewVideoAdapter.mGalleryModelList.get(position).url.toString())
                    .placeholder(R.drawable.gallery_backgroundvideo)
                    .error(R.drawable.gallery_backgroundvideo)
                    .into(holder.thumbnail);

        } catch (Exception e)
        {

        }

        // The bound position is captured in the listener, and view1 and pos keep the last tapped
        // view and index; both the thumbnail and the open button do the same thing.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1 = view;
                pos = position;
                clickOnVideo(view,position);
            }
        });
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1 = view;
                pos = position;
                clickOnVideo(view,position);
            }
        });
    }

    /**
     * viewType is not consulted, so every cell uses gallery_item_adaptor.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int
            viewType)
    {
        return new GridViewVideoAdapter.ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_adaptor, parent, false));
    }

    /**
     * Returns a value from 1 to 3 drawn with a new Random each pass, repeating while it exceeds
     * the list size; with two items a draw of 3 is rejected and 1 or 2 is kept, with three or more
     * the first draw is kept.
     */
    public int setIndex()
    {
        int randomNum;
        // pick a random index from 1 to 3 that does not exceed the list size
        do
        {
            Random rand = new Random();
            randomNum = rand.nextInt(3) + 1;
        } while (mGalleryModelList.size() < randomNum);
        return randomNum;
    }

}
