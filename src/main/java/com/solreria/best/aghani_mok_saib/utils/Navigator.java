package com.solreria.best.aghani_mok_saib.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;

import com.solreria.best.aghani_mok_saib.MainActivity;
import com.solreria.best.aghani_mok_saib.PostActivity;
import com.solreria.best.aghani_mok_saib.PostsActivity;
import com.solreria.best.aghani_mok_saib.SearchActivity;
import com.solreria.best.aghani_mok_saib.models.Post;

/**
 * Moves between the screens: each opens the next one and finishes.
 */
public class Navigator {

    private static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openPosts(Activity activity, int categoryId, int categoryPosition, int postPosition) {
        open(activity, new Intent(activity, PostsActivity.class)
                .putExtra("com.solreria.best.aghani_mok_saib.models.Category.ID", categoryId)
                .putExtra("com.solreria.best.aghani_mok_saib.models.Category.POSITION", categoryPosition)
                .putExtra("com.solreria.best.aghani_mok_saib.POST_POSITION", postPosition));
    }

    /**
     * Opens SearchActivity with the list of that type; a search list shows the query that this
     * screen carries.
     */
    public static void openList(Activity activity, String type) {
        open(activity, new Intent(Intent.ACTION_SEARCH, null, activity, SearchActivity.class)
                .putExtra("com.solreria.best.aghani_mok_saib.models.Post.TYPE", type)
                .putExtra(SearchManager.QUERY, activity.getIntent().getStringExtra(SearchManager.QUERY)));
    }

    /**
     * Opens the post screen; type is the list it comes from ("" for a category's posts) and
     * position its place there.
     */
    public static void openPost(Activity activity, Post post, String type, int position) {
        open(activity, new Intent(activity, PostActivity.class)
                .putExtra("com.solreria.best.aghani_mok_saib.models.Post", post)
                .putExtra("com.solreria.best.aghani_mok_saib.models.Post.TYPE", type)
                .putExtra("com.solreria.best.aghani_mok_saib.POST_POSITION", position)
                .putExtra(SearchManager.QUERY, activity.getIntent().getStringExtra(SearchManager.QUERY)));
    }

    /**
     * From the post screen, back to the list it was opened from; from a category's posts, home.
     */
    public static void goBack(Activity activity) {
        Intent intent = activity.getIntent();
        Post post = (Post) intent.getSerializableExtra("com.solreria.best.aghani_mok_saib.models.Post");
        String type = intent.getStringExtra("com.solreria.best.aghani_mok_saib.models.Post.TYPE");
        if (post == null) {
            open(activity, new Intent(activity, MainActivity.class));
        } else if (type.equals("")) {
            // A negative category position keeps PostsActivity from tracking the category again.
            openPosts(activity, post.getCategoryId(), -1,
                    intent.getIntExtra("com.solreria.best.aghani_mok_saib.POST_POSITION", 0));
        } else {
            openList(activity, type);
        }
    }
}
