/*
 * Builds an exit screen with an auto-cycling banner and five horizontal lists of apps read from
 * Firebase Realtime Database nodes, and asks the user to confirm leaving. onCreate attaches one
 * value listener per node. Each snapshot is copied into a list field, and the matching set method
 * binds that list to a RecyclerView whose row clicks index back into the same field. A back press
 * shows a dialog holding a native ad, which is loaded on demand and bound through onAdLoaded and
 * inflateAd. onStop halts the slider, and onDestroy detaches the stored listeners and destroys the
 * native ad.
 */
package com.norvanex.videopopup.videoplaye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvanex.videopopup.videoplaye.Model.ImageUploadInfo;
import com.norvanex.videopopup.videoplaye.R;
import com.norvanex.videopopup.videoplaye.adapter.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, NativeAdListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Log tag used when a press on the native ad is logged.
     */
    private static final String TAG = "EXIT";
    /**
     * Each list field stays null until its node's first snapshot arrives, and every later snapshot
     * replaces it with a new list. The row click listeners read these fields, so an index always
     * resolves against the latest data.
     */
    ArrayList<ImageUploadInfo> popular;
    ArrayList<ImageUploadInfo> mightBeLike;
    ArrayList<ImageUploadInfo> newReleaseList;
    ArrayList<ImageUploadInfo> Recommende;
    ArrayList<ImageUploadInfo> Trandding;
    private SliderLayout mDemoSlider;
    /**
     * False until the first back press. It becomes true once the confirmation dialog has been
     * shown, and after that back leaves for SplashAdsActivity.
     */
    boolean isFirst = false;
    // fb native
    @Nullable
    private NativeAd nativeAd;
    // fb native
    @Nullable
    private LinearLayout adChoicesContainer;
    /**
     * Created and added into adChoicesContainer at index 0 by onAdLoaded.
     */
    AdChoicesView adChoicesView;
    // fb native
    LinearLayout adView;
    /**
     * Reassigned on every showBackDailog call. onAdLoaded makes it visible, and adView, which is
     * its child, is filled by inflateAd.
     */
    LinearLayout nativeAdContainer;
    /**
     * Maps each database reference to the listener attached to it, so onDestroy can remove exactly
     * what onCreate added. With six distinct references it holds six entries after an online
     * start.
     */
    private final HashMap<DatabaseReference, ValueEventListener> listeners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_activity);
        // Looked up once here; setAdvertisementList, onSliderClick and onStop all rely on it being
        // set after this line.
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        // All five "more" labels route to this activity's onClick, which switches on the view id.
        findViewById(R.id.tvMore).setOnClickListener(this);
        findViewById(R.id.tvMightMore).setOnClickListener(this);
        findViewById(R.id.tvNewReleaseMore).setOnClickListener(this);
        findViewById(R.id.tvRecommendedMore).setOnClickListener(this);
        findViewById(R.id.tvTrandingMore).setOnClickListener(this);
        // The six database listeners are attached only when a network is up at creation, and
        // removed in onDestroy; an offline start leaves every list empty and keeps its
        // empty-state view as set in the layout.
        if (isOnline()) {

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.BannerImage_apps_database));
            // A value listener fires again on every change under this node, and each call
            // replaces the slider's slides with all children.
            listeners.put(databaseReference, databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Built fresh for each snapshot. For example, a node with 4 children yields 4
                    // slides. A node with 0 children skips the update, so the slider keeps
                    // whatever slides it already had.
                    ArrayList<ImageUploadInfo> banner = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        banner.add(imageUploadInfo);
                    }
                    if (banner != null && banner.size() > 0) {
                        setAdvertisementList(banner);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));

            DatabaseReference databasePopular = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.Popular_apps_database));
            listeners.put(databasePopular, databasePopular.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The field is assigned before binding because onClickListenerPopular reads
                    // popular by index. The adapter receives this same list, so a tap on row 2
                    // resolves to popular.get(2).
                    popular = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        popular.add(imageUploadInfo);
                    }
                    // With no children the empty-state label is shown and the recycler hidden. A
                    // later non-empty snapshot reverses this inside setPopularList.
                    if (popular != null && popular.size() > 0) {
                        setPopularList(popular);
                    } else {
                        findViewById(R.id.tvNoPopular).setVisibility(View.VISIBLE);
                        findViewById(R.id.rvPopularList).setVisibility(View.GONE);
                    }
                }

                // A cancelled read changes nothing, so the section keeps its previous content or
                // its layout default.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));

            DatabaseReference databaseMightLike = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.Tools_database));
            // Same pattern as the popular node: the snapshot goes into mightBeLike, then either
            // setMightList runs or the empty state is shown.
            listeners.put(databaseMightLike, databaseMightLike.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mightBeLike = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        mightBeLike.add(imageUploadInfo);
                    }
                    if (mightBeLike != null && mightBeLike.size() > 0) {
                        setMightList(mightBeLike);
                    } else {
                        findViewById(R.id.tvNoMight).setVisibility(View.VISIBLE);
                        findViewById(R.id.rvMIghtList).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));

            DatabaseReference databaseNewRelease = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.New_release_database));
            // This node feeds newReleaseList and the rvNewRelease recycler, with tvNoNewRelease as
            // its empty state.
            listeners.put(databaseNewRelease, databaseNewRelease.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    newReleaseList = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        newReleaseList.add(imageUploadInfo);
                    }
                    if (newReleaseList != null && newReleaseList.size() > 0) {
                        setNewRelease(newReleaseList);
                    } else {
                        findViewById(R.id.tvNoNewRelease).setVisibility(View.VISIBLE);
                        findViewById(R.id.rvNewRelease).setVisibility(View.GONE);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));

            DatabaseReference databaseRecomended = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.Music_database));
            // This node fills Recommende, which is displayed in rvVideography with tvNoRecomended
            // as its empty state.
            listeners.put(databaseRecomended, databaseRecomended.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Recommende = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        Recommende.add(imageUploadInfo);
                    }
                    if (Recommende != null && Recommende.size() > 0) {
                        setRecomended(Recommende);
                    } else {
                        findViewById(R.id.tvNoRecomended).setVisibility(View.VISIBLE);
                        findViewById(R.id.rvVideography).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));

            DatabaseReference databaseTrending = FirebaseDatabase.getInstance().
                    getReference(getResources().getString(R.string.Photography_database));
            // This node fills Trandding, which is displayed in rvTrending with tvNoTranding as its
            // empty state.
            listeners.put(databaseTrending, databaseTrending.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Trandding = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        Trandding.add(imageUploadInfo);
                    }
                    if (Trandding != null && Trandding.size() > 0) {
                        setTrending(Trandding);
                    } else {
                        findViewById(R.id.tvNoTranding).setVisibility(View.VISIBLE);
                        findViewById(R.id.rvTrending).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }));
       }
        // The interstitial is a static field on SplashScreen, so it is state shared with another
        // activity. It is shown only when online and already loaded; no loading is started here.
        if(isOnline() && SplashScreen.fbInterstitialAd != null && SplashScreen.fbInterstitialAd.isAdLoaded()){
            SplashScreen.fbInterstitialAd.show();
        }
    }

    View.OnClickListener onClickListenerPopular = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped row's tag is cast to an int position. A null tag would throw on unboxing,
            // and a tag of another type would throw a ClassCastException.
            int position = (int) view.getTag();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popular.get(position).getAppURL())));
        }
    };

    /**
     * The parameter shadows the field but is the same list instance passed in by the listener, so
     * the adapter and onClickListenerPopular index the same data.
     */
    public void setPopularList(ArrayList<ImageUploadInfo> popular) {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rvPopularList);
        // Both visibilities are set explicitly so that a section switched to its empty state by an
        // earlier empty snapshot is restored.
        findViewById(R.id.tvNoPopular).setVisibility(View.GONE);
        findViewById(R.id.rvPopularList).setVisibility(View.VISIBLE);
        // A new horizontal layout manager and a new adapter are created on every snapshot instead
        // of updating the existing adapter.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MoreAppsAdapter(getApplicationContext(), popular, onClickListenerPopular));
    }

    View.OnClickListener onClickListenerLike = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Indexes mightBeLike, the list most recently stored by its listener.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mightBeLike.get(position).getAppURL())));
        }
    };

    /**
     * Same sequence as setPopularList for the might-like section: hide the empty label, show the
     * recycler, then bind a horizontal adapter.
     */
    public void setMightList(ArrayList<ImageUploadInfo> mightBeLike) {
        findViewById(R.id.tvNoMight).setVisibility(View.GONE);
        findViewById(R.id.rvMIghtList).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rvMIghtList);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MoreAppsAdapter(getApplicationContext(), mightBeLike, onClickListenerLike));
    }

    View.OnClickListener onClickListenerReco = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Indexes Recommende, the list that setRecomended binds to rvVideography.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Recommende.get(position).getAppURL())));
        }
    };

    View.OnClickListener onClickListenerNew = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Indexes newReleaseList, the list that setNewRelease binds to rvNewRelease.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newReleaseList.get(position).getAppURL())));
        }
    };

    /**
     * Hides tvNoNewRelease, shows rvNewRelease, then binds the list with onClickListenerNew so
     * taps open the matching app URL.
     */
    public void setNewRelease(ArrayList<ImageUploadInfo> newReleaseList) {
        findViewById(R.id.tvNoNewRelease).setVisibility(View.GONE);
        findViewById(R.id.rvNewRelease).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rvNewRelease);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MoreAppsAdapter(getApplicationContext(), newReleaseList, onClickListenerNew));
    }

    /**
     * The data goes into rvVideography rather than a view named after the method. Any edit must
     * keep tvNoRecomended paired with that recycler, as the empty branch in onCreate does.
     */
    public void setRecomended(ArrayList<ImageUploadInfo> Recommende) {
        findViewById(R.id.tvNoRecomended).setVisibility(View.GONE);
        findViewById(R.id.rvVideography).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rvVideography);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MoreAppsAdapter(getApplicationContext(), Recommende, onClickListenerReco));
    }

    View.OnClickListener onClickListenerTrending = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Indexes Trandding, the list that setTrending binds to rvTrending.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Trandding.get(position).getAppURL())));
        }
    };

    /**
     * Pairs tvNoTranding with rvTrending, mirroring the empty branch of the trending listener.
     */
    public void setTrending(ArrayList<ImageUploadInfo> Trandding) {
        findViewById(R.id.tvNoTranding).setVisibility(View.GONE);
        findViewById(R.id.rvTrending).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rvTrending);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MoreAppsAdapter(getApplicationContext(), Trandding, onClickListenerTrending));
    }


    @Override
    public void onBackPressed() {
        // On the first back press the dialog is shown and the flag is set, so this branch runs
        // once per activity instance. While the dialog is up, back presses go to the dialog, which
        // is cancelable by default, rather than here.
        if (!isFirst) {
            showBackDailog();
            isFirst = true;
        }else {
            // Any later back press opens SplashAdsActivity without a transition animation and
            // finishes this activity.
            Intent intent = new Intent(getApplicationContext(), SplashAdsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }

    }

    private void showBackDailog() {
        // A new dialog is created per call. It has no title and a transparent window background,
        // so only the layout's own shape shows, stretched to full width and wrapped in height.
        final Dialog dialog = new Dialog(ExitActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_back);
        dialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The ad unit is inflated with attachToRoot false and then added by hand, so the container
        // holds the empty unit before any ad arrives.
        nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = getLayoutInflater();
        // Add the ad view to the dialog's container
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        // Online, the container is hidden until onAdLoaded shows it. Because onError does nothing,
        // a failed load leaves it hidden. Offline, no request is made and the container keeps its
        // layout visibility with the unfilled unit.
        if (isOnline()) {
            nativeAdContainer.setVisibility(View.GONE);
            // Replacing the field means onAdLoaded accepts only this newest ad, and onDestroy
            // destroys only this one.
            nativeAd = new NativeAd(this, getString(R.string.fb_nativ));
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }

        TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens the store's developer page and closes the dialog while the activity
                // stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
                dialog.dismiss();
                dialog.cancel();
            }
        });

        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finishes the activity and then closes the dialog.
                finish();
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false. It is checked at creation, before the interstitial, and each time
     * the dialog opens.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each of the five labels builds its own ACTION_VIEW intent for the same store page. Any
        // other id falls through with no effect.
        switch (view.getId()) {
            case R.id.tvMore:
                Intent moreIntent = new Intent(Intent.ACTION_VIEW);
                moreIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(moreIntent);
                break;

            case R.id.tvMightMore:
                Intent mightMoreIntent = new Intent(Intent.ACTION_VIEW);
                mightMoreIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(mightMoreIntent);
                break;

            case R.id.tvNewReleaseMore:
                Intent newReleaseMoreIntent = new Intent(Intent.ACTION_VIEW);
                newReleaseMoreIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(newReleaseMoreIntent);
                break;

            case R.id.tvRecommendedMore:
                Intent recommendedMoreIntent = new Intent(Intent.ACTION_VIEW);
                recommendedMoreIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(recommendedMoreIntent);
                break;

            case R.id.tvTrandingMore:
                Intent trendingMoreIntent = new Intent(Intent.ACTION_VIEW);
                trendingMoreIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(trendingMoreIntent);
                break;
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Nothing is handled here. Since the container is set GONE before loading, a load error leaves
     * the dialog without a visible ad.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks are ignored for an ad other than the current field, or before adView exists,
        // so a stale load cannot bind into the wrong view.
        if (nativeAd == null || nativeAd != ad || adView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();

        // The AdChoices view is inserted at index 0 so it comes before any other children of its
        // container.
        adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // The container is made visible only now, after the ad is confirmed, and is then populated
        // by inflateAd.
        nativeAdContainer.setVisibility(View.VISIBLE);
        inflateAd(nativeAd, adView, getApplicationContext());

        // The listener only logs which ad part was pressed on ACTION_DOWN. Returning false leaves
        // the touch unconsumed, so it continues to other handlers.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.native_ad_call_to_action:
                            // Call to action button clicked
                            Log.d(TAG, "Call to action button clicked");
                            // Any call to action behavior should be put here
                            break;
                        case R.id.native_ad_media:
                            // Main image clicked
                            Log.d(TAG, "Main image clicked");
                            // Any main content image click behavior should be put here
                            break;
                        default:
                            // Other click event
                            Log.d(TAG, "Other ad component clicked");
                            // Any other custom click behavior should be put here
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Populating a native ad with data from a NativeAd
     */
    public static void inflateAd(NativeAd nativeAd, View adView, final Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        // Static and driven only by its arguments, so any caller can bind a loaded NativeAd into a
        // view containing these child ids. Each id must exist in adView; otherwise the lookup
        // returns null and the first call on that view throws.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        // The media listener only logs playback and fullscreen events under an empty log tag.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("", "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name rather than a separate headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, media and button are registered as clickable. The title, body and social
        // text are not passed as click targets.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Binds adView, the media view and the icon view to this ad. onAdLoaded calls
        // unregisterView before reaching this call.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // These calls tag each view with its role for the ad SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Each call replaces the slider's slides with the given batch.
     */
    private void setAdvertisementList(ArrayList<ImageUploadInfo> advertisementData) {
        // Null guard. The caller in onCreate passes only non-empty lists.
        if (advertisementData != null) {
            // Clearing first makes each batch replace the slides rather than append to them.
            mDemoSlider.removeAllSliders();
            for (ImageUploadInfo outletObject : advertisementData) {
                TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                // configure one slide of the banner slider
                textSliderView
                        .image(outletObject.getImageURL())
                        .setName(outletObject.imageName)
                        .setUrl(outletObject.appURL)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                mDemoSlider.addSlider(textSliderView);
            }
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            // Each slide is shown for 3000 ms, that is three seconds, before auto cycling
            // advances.
            mDemoSlider.setDuration(3000);
            // The activity registers itself as the page listener; its three page callbacks are
            // empty.
            mDemoSlider.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Opens the slide's app URL and stops auto cycling.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(slider.getAppUrl())));
        mDemoSlider.stopAutoCycle();
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; page events need no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStop() {
        // Stops slide rotation while the screen is hidden. Nothing in this class restarts it.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Iterating the keys and looking up each value detaches every listener added in onCreate.
        // After an offline start the map is empty and the loop does nothing.
        for (DatabaseReference reference : listeners.keySet()) {
            reference.removeEventListener(listeners.get(reference));
        }
        // Null when the dialog was never opened, or was opened while offline.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
