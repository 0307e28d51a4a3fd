/*
 * Shows a one-column list of posts under a header row, filled in one of three ways chosen by the
 * launching intent's type extra: favorites or bookmarks loaded from PostDatabase in onCreate, or a
 * case-insensitive substring search over every post's search text when the intent carries
 * ACTION_SEARCH. The inner PostAdapter reads the activity's posts list and type field directly, so
 * search changes the contents of posts in place and then notifies the adapter. Position 0 is a
 * header with a count or empty message, and each later position n shows posts[n-1] with an image,
 * a title and a bookmark marker. Tapping a row opens the post, and a long press toggles its
 * bookmark both in the database and in memory.
 */
package com.solreria.best.aghani_mok_saib;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreria.best.aghani_mok_saib.adapters.MyGridLayoutManager;
import com.solreria.best.aghani_mok_saib.config.AdConfig;
import com.solreria.best.aghani_mok_saib.database.PostDatabase;
import com.solreria.best.aghani_mok_saib.models.Category;
import com.solreria.best.aghani_mok_saib.models.Post;
import com.solreria.best.aghani_mok_saib.utils.ImageLoader;
import com.solreria.best.aghani_mok_saib.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    static {
        // Set in a static block so it takes effect before any view of this activity inflates
        // vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds the full string constant naming which list this screen shows. The adapter compares
     * against it on every header bind and passes it on when a post is opened.
     */
    private String type;
    private TextView title;
    private PostDatabase database;
    private PostAdapter adapter;

    /**
     * Only ACTION_SEARCH intents trigger a search, and any other intent leaves the list unchanged.
     * The query becomes the header title and is then passed to search.
     */
    private void searchFromIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);
            title.setText("" + searchQuery);
            search(searchQuery);
        }
    }

    /**
     * Refilled from the database at the start of each search.
     */
    private List<Post> allPosts = new ArrayList<>();
    /**
     * The list that the adapter and the layout manager display. Search clears and refills this
     * same object, while onCreate may first replace it with the favorites or bookmarks list before
     * either of them is built.
     */
    private List<Post> posts = new ArrayList<>();

    /**
     * Clears posts in place rather than assigning a new list, because the layout manager was given
     * this same list object in onCreate. It scans every post in database order and keeps those
     * whose lower-cased search text contains the lower-cased query. For example, the query "Love"
     * matches the search text "my love song".
     */
    private void search(String queryString) {
        posts.clear();

        allPosts = database.getAllPosts();

        // Search results are capped at 128 posts
        for (int i = 0; i < allPosts.size() && posts.size() < 128; i++) {
            // Posts with null or empty search text can never match, so they are skipped before
            // lower-casing.
            if (allPosts.get(i).getSearchText() != null && !allPosts.get(i).getSearchText().equals("") ) {
                if(allPosts.get(i).getSearchText().toLowerCase().contains(queryString.toLowerCase())){
                    posts.add(allPosts.get(i));
                }
            }
        }
        // A full refresh is used because both the header count and every row may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed(){
        // Back always starts MainActivity and finishes this screen instead of popping the back
        // stack. The toolbar arrow and the home menu item both call this method, so all three lead
        // to the same place.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        title = (TextView) findViewById(R.id.tvTitle);

        // A missing extra means the screen was opened for a search.
        type = getIntent().getStringExtra("com.solreria.best.aghani_mok_saib.models.Post.TYPE");
        if(type == null) {
            type = "com.solreria.best.aghani_mok_saib.models.Post.TYPE_SEARCH";
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        database = new PostDatabase(this);
        // Favorites and bookmarks are loaded here, before the adapter and layout manager are
        // built, so both see the loaded list. For a search, posts stays empty until
        // searchFromIntent fills it.
        if (type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_FAVORITE")) {
            title.setText(getString(R.string.favorites));
            posts = database.getFavoritePosts(1);
        }
        else if (type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_BOOKMARK"))
        {
            title.setText(getString(R.string.action_posts_bookmark));
            posts = database.getBookmarkedPosts(1);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapter = new PostAdapter();
        recyclerView.setAdapter(adapter);
        // The layout manager receives the same list object that search later clears and refills.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, posts);
        layoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last because search ends by notifying the adapter, which must already exist, and it
        // writes to the title view found earlier.
        if (type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_SEARCH"))
        {
            searchFromIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ties the menu's SearchView to the searchable info the system holds for this activity's
        // component name.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        // Define the searchable activity
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that getIntent returns the latest query, then reruns the
        // search on the current list.
        setIntent(intent);
        searchFromIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back to MainActivity. Every item, home included, is still passed on
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the activity's posts list with one extra header row at position 0. It reads both title
     * colors once, and it reuses the post and title fields as scratch space during each bind.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

        private Post post;
        private String title;
        private int titleColor;
        private int favoriteColor;

        public PostAdapter() {
            titleColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_title_text);
            favoriteColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_favorite_text);
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Header rows show either the empty-list text or the post count formatted into the size
         * message. For a search that returned exactly 128 posts, which is where search stops, the
         * max-result note is added. Other rows bind posts[position - 1], since the header shifts
         * every post down by one; position 3, for example, shows index 2.
         */
        public void bindItem(PostViewHolder holder, final int position) {
            if (holder.getItemViewType() == 0) {
                if(posts.size() == 0) {
                    holder.messageView.setText(R.string.list_null_message);
                } else if(type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_SEARCH")) {
                    if(posts.size() == 128) {
                        holder.messageView.setText(String.format
                                (getString(R.string.list_search_size_message)
                                        + "\n"
                                        + getString(R.string.search_max_result),
                                        posts.size()));
                    } else {
                        holder.messageView.setText(String.format
                                (getString(R.string.list_search_size_message),
                                        posts.size()));
                    }
                } else if(type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_FAVORITE")) {
                    holder.messageView.setText(String.format
                            (getString(R.string.list_search_size_message),
                                    posts.size()));
                } else if(type.equals("com.solreria.best.aghani_mok_saib.models.Post.TYPE_BOOKMARK")) {
                    holder.messageView.setText(String.format
                            (getString(R.string.list_search_size_message),
                                    posts.size()));
                }
            } else {
                if(posts.size() > 0){
                    post = posts.get(position - 1);

                    // The listeners capture this bind's position and read the post again when they
                    // fire, because later binds overwrite the shared post field.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            post = posts.get(position - 1);
                            Navigator.openPost(SearchActivity.this, post, type, -1);
                        }
                    });

                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            post = posts.get(position - 1);
                            // The database toggle is mirrored by flipping the in-memory flag
                            // between 0 and 1. The post is written back into posts and the list is
                            // redrawn so the bookmark icon updates.
                            database.toggleBookmark(post);

                            if(post.isBookmarked() == 0) {
                                post.setBookmarked(1);
                            } else {
                                post.setBookmarked(0);
                            }
                            posts.set(position - 1, post);
                            adapter.notifyDataSetChanged();

                            return true;
                        }
                    });
                    // The category is looked up for every row, both as a fallback image source and
                    // for the title suffix.
                    Category category = database.getCategory(post.getCategoryId());
                    if (post.getImage() != null && !post.getImage().equals("")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        if(post.getImage().contains("http://") || post.getImage().contains("https://")) {
                            String imageName = post.getImage();
                            // Each IMAGE_URL_FROM entry is replaced by the IMAGE_URL_TO entry at
                            // the same index, in array order, so IMAGE_URL_TO needs at least as
                            // many entries as IMAGE_URL_FROM.
                            for (int i = 0; i < AdConfig.IMAGE_URL_FROM.length; i++) {
                                imageName = imageName.replace(AdConfig.IMAGE_URL_FROM[i], AdConfig.IMAGE_URL_TO[i]);
                            }
                            ImageLoader.with(SearchActivity.this)
                                    .load(imageName).placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f).centerCrop().into(holder.imageView);
                        }else{
                            ImageLoader.with(SearchActivity.this)
                                    .load("file:///android_asset/images/" + post.getImage()).placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f).centerCrop().into(holder.imageView);
                        }
                    } else if (post.getVideoThumbnailBase() != null && !post.getVideoThumbnailBase().equals("")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        ImageLoader.with(SearchActivity.this)
                                .load("" + post.getVideoThumbnailBase() + "/maxresdefault.jpg").placeholder(R.drawable.no_image_thumbnail)
                                .thumbnail(0.2f).centerCrop().into(holder.imageView);
                    } else if (category.getImage() != null && !category.getImage().equals("")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        if(category.getImage().contains("http://") || category.getImage().contains("https://")) {
                            String imageName = category.getImage();
                            // Applies the same index-paired replacement to the category image URL.
                            for (int i = 0; i < AdConfig.IMAGE_URL_FROM.length; i++) {
                                imageName = imageName.replace(AdConfig.IMAGE_URL_FROM[i], AdConfig.IMAGE_URL_TO[i]);
                            }
                            ImageLoader.with(SearchActivity.this)
                                    .load(imageName).placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f).centerCrop().into(holder.imageView);
                        }else{
                            ImageLoader.with(SearchActivity.this)
                                    .load("file:///android_asset/images/" + category.getImage()).placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f).centerCrop().into(holder.imageView);
                        }
                    } else {
                        holder.imageView.setVisibility(View.GONE);
                    }
                    // Uses the post title if present. Otherwise it uses the description, converted
                    // from HTML to plain text when the format is 1, and failing that the no-title
                    // string. A non-empty category title is then appended, giving for example
                    // "Song (Classics)".
                    title = post.getTitle();
                    if (title == null || title.equals("")) {
                        if(post.getDescription() != null && !post.getDescription().equals("")) {
                            if(post.getFormat() == 1) {
                                title = Html.fromHtml(post.getDescription()).toString();
                            } else {
                                title = post.getDescription();
                            }
                        }
                        else {
                            title = getString(R.string.no_title);
                        }
                    }
                    if(category.getTitle() != null && !category.getTitle().equals("")) {
                        title += " (" + category.getTitle() + ")";
                    }
                    holder.titleView.setText(title);
                    // The color and the bookmark icon visibility are set in both branches, because
                    // recycled holders keep whatever the previous row set.
                    if(post.isFavorite() == 1){
                        holder.titleView.setTextColor(favoriteColor);
                    } else {
                        holder.titleView.setTextColor(titleColor);
                    }
                    if(post.isBookmarked() == 1){
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * View type 0 inflates the header layout and any other type inflates the post row. Both
         * use one holder class, so views absent from the inflated layout are left null by
         * findViewById.
         */
        public PostViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            switch (viewType) {
                case 0:
                    // Posts background header type
                    view = inflater.inflate(R.layout.row_header_post, parent, false);
                    break;
                default:
                    // Posts type
                    view = inflater.inflate(R.layout.row_search, parent, false);
                    break;
            }
            return new PostViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Adds one for the header, so an empty list still shows the header with its empty
            // message.
            return posts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Post rows report type 2, and buildViewHolder treats every non-zero type as a post
            // row.
            if (position == 0) {
                // Posts background header
                return 0;
            } else {
                // Posts
                return 2;
            }
        }

        /**
         * Looks up every view that either layout may contain; which fields end up non-null depends
         * on the layout that was inflated.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView imageView;
            private ImageView bookmarkIcon;
            private TextView titleView;
            private TextView messageView;
            private CardView cardView;

            public PostViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                bookmarkIcon = (ImageView) itemView.findViewById(R.id.ivIconBookmark);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                messageView = (TextView) itemView.findViewById(R.id.tvMessage);
                imageView = (ImageView) itemView.findViewById(R.id.ivImagePost);
                cardView = (CardView) itemView.findViewById(R.id.containerPost);
            }
        }
    }
}
