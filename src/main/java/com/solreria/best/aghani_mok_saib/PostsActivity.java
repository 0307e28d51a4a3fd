/*
 * Shows the posts of one category in a RecyclerView, with a header row on top, plus banner and
 * interstitial ads. onCreate reads the category ID, category position and post position from the
 * intent, loads the category and its posts from PostDatabase, and hands the same list to
 * PostsAdapter and MyGridLayoutManager. In the adapter, row 0 is the header and every later row
 * shows posts[position - 1]. Tapping a post increments the shared SplashActivity.clickCount, opens
 * the post and calls showInterstitial. That counter also decides which banner network is loaded
 * the next time the activity is created.
 */
package com.solreria.best.aghani_mok_saib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.solreria.best.aghani_mok_saib.adapters.MyGridLayoutManager;
import com.solreria.best.aghani_mok_saib.config.AdConfig;
import com.solreria.best.aghani_mok_saib.database.PostDatabase;
import com.solreria.best.aghani_mok_saib.models.Category;
import com.solreria.best.aghani_mok_saib.models.Post;
import com.solreria.best.aghani_mok_saib.utils.ImageLoader;
import com.solreria.best.aghani_mok_saib.utils.Navigator;
import com.solreria.best.aghani_mok_saib.utils.Tracker;

import java.util.Arrays;
import java.util.List;

/**
 * Activity for listing posts inside of a category
 */
public class PostsActivity extends AppCompatActivity {
    /**
     * Google Mobile Ads interstitial, created and loaded in onCreate and shown only from
     * showInterstitial.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView admobBanner;
    /**
     * Kept as a field so the adapter's long-click listener can call notifyDataSetChanged after a
     * bookmark toggle.
     */
    private PostsAdapter adapter;
    /**
     * A post index that excludes the header, because bindItem compares it with position - 1.
     * Passed unchanged to scrollToPosition, which takes adapter rows, so postPosition 3 scrolls to
     * row 3 while that post sits in row 4.
     */
    private int postPosition;
    private InterstitialAd facebookInterstitial;
    private AdView facebookBanner;
    /**
     * Holds whichever banner view is created; the banner listeners show or hide it.
     */
    private RelativeLayout adContainer;

    static {
        // Runs once when the class loads, so vector drawables from resources are enabled before
        // this activity inflates any layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The back key, the toolbar up arrow and the home menu item all go through here, so every
        // one of them leaves via Navigator.goBack.
        Navigator.goBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_posts);
        Tracker tracker = new Tracker(this);

        // Defaults to 0 when the extra is missing, which scrolls to the top and shakes the first
        // post's title.
        postPosition = getIntent().getIntExtra("com.solreria.best.aghani_mok_saib.POST_POSITION", 0);
        adContainer = (RelativeLayout) findViewById(R.id.containerAds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.tvTitle);

        final PostDatabase postRepository = new PostDatabase(this);
        // The category ID defaults to 0 when absent. The category is used below through getId and
        // getTitle, so the ID must match a stored category.
        final Category category = postRepository.getCategory(getIntent().getIntExtra("com.solreria.best.aghani_mok_saib.models.Category.ID", 0));


        // A missing extra reads as 0 and is still tracked; only a negative value such as -1 skips
        // tracking.
        if(getIntent().getIntExtra("com.solreria.best.aghani_mok_saib.models.Category.POSITION", 0)>=0) {
            tracker.trackCategory(getIntent().getIntExtra("com.solreria.best.aghani_mok_saib.models.Category.POSITION", 0));
        }

        // This one list is shared by the adapter and the layout manager, and the long-click
        // handler edits it in place.
        List<Post> posts = postRepository.getPosts(category.getId());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        adapter = new PostsAdapter(posts, category);
        recyclerView.setAdapter(adapter);
        // Span count 1, so each post takes a full row; the layout manager also receives the posts
        // list.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, posts);
        layoutManager.setFullWidthHeaders(true);
        recyclerView.setLayoutManager(layoutManager);
        title.setText(category.getTitle()+"");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Routes the navigation icon through onBackPressed, so it behaves exactly like the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        layoutManager.scrollToPosition(postPosition);
        // The Facebook interstitial is loaded up front with empty callbacks, so its state is only
        // read later through isAdLoaded in showInterstitial.
        if(!"YOUR_FB_INTERSTITIAL_PLACEMENT_ID".equals("")) {
            facebookInterstitial = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void b(Ad ad) {

                }

                @Override
                public void c(Ad ad) {

                }

                @Override
                public void d(Ad ad) {

                }

                @Override
                public void e(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }
            });

            facebookInterstitial.loadAd();
        }

        if(!"YOUR_ADMOB_INTERSTITIAL_UNIT_ID".equals("")) {
            // The ad is requested as soon as the activity opens, so it may be ready by the time a
            // post is tapped.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void c() {
                    super.c();
                }



            });
        }

        // Use whichever banner network is configured; alternate between them if both are
        if("YOUR_ADMOB_BANNER_UNIT_ID".equals("") && !"YOUR_FB_BANNER_PLACEMENT_ID".equals("")){
            loadFacebookBanner();
        }else if(!"YOUR_ADMOB_BANNER_UNIT_ID".equals("") && "YOUR_FB_BANNER_PLACEMENT_ID".equals("")){
            loadAdmobBanner();
        }else{
            // Reached when both IDs are set or both are empty. An even clickCount picks Facebook
            // and an odd one picks AdMob; for example, a clickCount of 3 loads the AdMob banner.
            // Since clicks accumulate across visits, successive visits can alternate networks.
            if(SplashActivity.clickCount%2 == 0){
                loadFacebookBanner();
            }else{
                loadAdmobBanner();
            }
        }
    }

    /**
     * The two networks are checked independently. Each one shows only if its ad is loaded and the
     * current clickCount is in that network's AdConfig list, so one tap can trigger both, one or
     * neither.
     */
    private void showInterstitial(){
        if(facebookInterstitial!=null && facebookInterstitial.isAdLoaded() && Arrays.asList(AdConfig.FACEBOOK_INTERSTITIAL_CLICKS).contains(SplashActivity.clickCount)) facebookInterstitial.show();
        if (interstitialAd != null && interstitialAd.isLoaded() && Arrays.asList(AdConfig.GMS_INTERSTITIAL_CLICKS).contains(SplashActivity.clickCount)) {
            interstitialAd.show();
        }
    }

    /**
     * The banner is added to the container before loading. The container is made visible only once
     * an ad loads; errors leave its visibility unchanged.
     */
    private void loadFacebookBanner(){
        facebookBanner = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.c);

        adContainer.addView(facebookBanner);

        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }
        });

        facebookBanner.loadAd();
    }

    /**
     * The container is shown when an ad loads or when b() fires, and set to GONE when loading
     * fails, so an empty banner area does not take space.
     */
    private void loadAdmobBanner(){

        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.g);
        adContainer.addView(admobBanner);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(bannerAdRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                super.b();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_posts, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        // Only one banner is created per onCreate, so each is destroyed only if it exists.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Bookmark and favorites open a filtered list through Navigator using a type string. Every
     * item, handled or not, still falls through to super, and super's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                Navigator.openList(this, "com.solreria.best.aghani_mok_saib.models.Post.TYPE_BOOKMARK");
                break;

            case R.id.action_favorites:
                Navigator.openList(this, "com.solreria.best.aghani_mok_saib.models.Post.TYPE_FAVORITE");
                break;

            case R.id.action_home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        // Only the AdMob banner is paused here and resumed in onResume.
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (admobBanner != null) {
            admobBanner.resume();
        }
    }

    /**
     * Adapter with one header row at position 0 followed by one row per post. getItemViewType,
     * buildViewHolder and bindItem all branch on view type 1 for the header.
     */
    public class PostsAdapter extends RecyclerView.Adapter {
        private List<Post> posts;
        /**
         * Overwritten on every bind, so the click listeners re-read the post from posts by
         * position instead of trusting this field.
         */
        private Post currentPost;
        private PostDatabase repository;
        private Category category;
        private Animation shakeAnimation;
        /**
         * Recomputed for each bound row; it holds no value between rows.
         */
        private String cachedTitle;
        private int titleColor;
        private int favoriteColor;


        /**
         * Uses its own PostDatabase instance and resolves the shake animation and both title
         * colors once, instead of on every bind.
         */
        public PostsAdapter(List<Post> posts, Category category) {
            this.posts = posts;
            this.repository = new PostDatabase(PostsActivity.this);
            this.category = category;
            shakeAnimation = AnimationUtils.loadAnimation(PostsActivity.this, R.anim.shake_horizontal);
            titleColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_title_text);
            favoriteColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_favorite_text);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((PostViewHolder) holder, position);
        }

        public void bindItem(PostViewHolder holder, final int position) {


            // bind new item
            if (holder.getItemViewType() == 1) {
                if (repository.indexOfCategory(category) < 0) {
                    // category does not exists
                }

                // An empty list shows the null-list message. Otherwise the category description is
                // shown when non-empty, and the message view is hidden when there is none.
                if (posts.size() == 0) {
                    holder.messageView.setText(R.string.list_null_message);
                } else if (category.getDescription() != null && !category.getDescription().equals("")) {
                    holder.messageView.setText(category.getDescription());
                    holder.messageView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageView.setVisibility(View.GONE);
                }
            } else {
                // With no posts, getItemCount is 1 and only the header is bound; this guard keeps
                // posts.get from running on an empty list.
                if (posts.size() > 0) {
                    // position 0 is the header, so posts are shifted by one
                    currentPost = posts.get(position - 1);

                    // position is captured at bind time, so the listener maps to post index
                    // position - 1. clickCount is incremented before showInterstitial runs, so the
                    // interstitial check uses the new count, e.g. a first tap turns 0 into 1.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SplashActivity.clickCount++;
                            currentPost = posts.get(position - 1);

                            Navigator.openPost(PostsActivity.this, currentPost, "", position - 1);
                            showInterstitial();
                        }

                    });

                    // Toggles the bookmark in the database, then flips the in-memory flag so the
                    // icon updates without reloading the list. Returning true consumes the event,
                    // so the tap listener does not also fire.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            currentPost = posts.get(position - 1);


                            repository.toggleBookmark(currentPost);


                            if (currentPost.isBookmarked() == 0) {
                                currentPost.setBookmarked(1);
                            } else {
                                currentPost.setBookmarked(0);
                            }
                            posts.set(position - 1, currentPost);
                            adapter.notifyDataSetChanged();

                            return true;
                        }
                    });

                    if (currentPost.getImage() != null && !currentPost.getImage().equals("")) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        if(currentPost.getImage().contains("http://") || currentPost.getImage().contains("https://")) {
                            String cdn = currentPost.getImage();
                            // Host names are rewritten pairwise by index, so IMAGE_URL_TO needs an
                            // entry for every entry in IMAGE_URL_FROM.
                            for (int i = 0; i < AdConfig.IMAGE_URL_FROM.length; ++i) {
                                cdn = cdn.replace(AdConfig.IMAGE_URL_FROM[i], AdConfig.IMAGE_URL_TO[i]);
                            }
                            ImageLoader.with(PostsActivity.this).load(cdn)
                                    .placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).into(holder.postImage);
                        }else{
                            ImageLoader.with(PostsActivity.this).load("file:///android_asset/images/" + currentPost.getImage())
                                    .placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).into(holder.postImage);
                        }
                    } else if (currentPost.getYoutubeId() != null && !currentPost.getYoutubeId().equals("")) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        ImageLoader.with(PostsActivity.this).load("https://i.ytimg.com/vi/" + currentPost.getYoutubeId() + "/maxresdefault.jpg")
                                .placeholder(R.drawable.no_image_thumbnail).thumbnail(0.2f).into(holder.postImage);
                    } else {
                        holder.postImage.setVisibility(View.GONE);
                    }

                    // The title falls back in order: title, then description (HTML tags removed
                    // when format is 1), then the no_title string.
                    cachedTitle = currentPost.getTitle();
                    if (cachedTitle == null || cachedTitle.equals("")) {
                        if (currentPost.getDescription() != null && !currentPost.getDescription().equals("")) {
                            if (currentPost.getFormat() == 1) {
                                cachedTitle = Html.fromHtml(currentPost.getDescription()).toString();
                            } else {
                                cachedTitle = currentPost.getDescription();
                            }
                        } else {
                            cachedTitle = getString(R.string.no_title);
                        }
                    }
                    holder.titleView.setText(cachedTitle);
                    // Only the row whose post index equals postPosition shakes. Clearing the
                    // animation on every other bind stops a recycled view from carrying the shake
                    // to another post.
                    if (postPosition == position - 1) {
                        holder.titleView.startAnimation(shakeAnimation);
                    } else {
                        holder.titleView.setAnimation(null);
                    }
                    // Recycled rows keep old state, so every branch here sets visibility or color
                    // explicitly in both cases.
                    if (currentPost.hasNote() == 1) {
                        holder.noteView.setVisibility(View.VISIBLE);
                    } else {
                        holder.noteView.setVisibility(View.GONE);
                    }


                    if (currentPost.isFavorite() == 1) {
                        holder.titleView.setTextColor(favoriteColor);
                    } else {
                        holder.titleView.setTextColor(titleColor);
                    }

                    if (currentPost.isBookmarked() == 1) {
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * Type 1 inflates the header layout and any other type inflates the post row; both use
         * PostViewHolder.
         */
        public PostViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (viewType == 1) {
                view = inflater.inflate(R.layout.row_header_post, parent, false);
            } else {
                view = inflater.inflate(R.layout.row_post, parent, false);
            }

            return new PostViewHolder(view);
        }

        public class PostViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView bookmarkIcon;
            private TextView noteView;
            private TextView titleView;
            private TextView messageView;
            private ImageView postImage;

            /**
             * All six views are looked up for either layout. findViewById returns null for an ID
             * the layout lacks, so each bind branch must touch only the views its own layout
             * contains.
             */
            public PostViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                bookmarkIcon = (ImageView) itemView.findViewById(R.id.ivIconBookmark);
                noteView = (TextView) itemView.findViewById(R.id.tvNote);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                messageView = (TextView) itemView.findViewById(R.id.tvMessage);
                postImage = (ImageView) itemView.findViewById(R.id.ivImagePost);
            }
        }

        @Override
        public int getItemCount() {
            // one extra row for the header
            return posts.size() + 1;
        }

        /**
         * Position 0 is the header (type 1); every other position is a post row (type 2).
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }

            return 2;
        }
    }
}
