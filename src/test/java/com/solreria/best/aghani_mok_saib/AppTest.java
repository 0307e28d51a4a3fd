/*
 * Runs the app's screens under Robolectric against the database built from the shipped script,
 * then drives clicks and menu items and follows each started intent into the next activity. Each
 * test starts with SplashActivity.clickCount reset and createDatabase called. The helpers lay out
 * each started activity at 480 by 1600 pixels and idle the main looper, so RecyclerView rows exist
 * before a test reads them. Rows are read by adapter position: position 0 is the header holding
 * the title and message, and posts start at 1. The assertions rest on the script's fixed contents:
 * three categories and seven posts.
 */
package com.solreria.best.aghani_mok_saib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.bumptech.glide.request.ThumbnailRequestCoordinator;
import com.solreria.best.aghani_mok_saib.database.PostDatabase;
import com.solreria.best.aghani_mok_saib.models.Post;
import com.solreria.best.aghani_mok_saib.utils.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One test for each job of the app, then the rules they rest on. Each starts on a fresh install whose
 * database SplashActivity's task has built, as the app is used behind the splash check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * These keys must equal the strings that Navigator puts, or the screens read their defaults.
     */
    private static final String CATEGORY_ID = "com.solreria.best.aghani_mok_saib.models.Category.ID";
    private static final String CATEGORY_POSITION = "com.solreria.best.aghani_mok_saib.models.Category.POSITION";
    private static final String POST_POSITION = "com.solreria.best.aghani_mok_saib.POST_POSITION";
    private static final String TYPE = "com.solreria.best.aghani_mok_saib.models.Post.TYPE";

    private final Context context = RuntimeEnvironment.getApplication();
    private PostDatabase database;

    @Before
    public void createDatabase() throws Exception {
        // clickCount is static and outlives each test, so it is reset; the click and banner tests
        // read it.
        SplashActivity.clickCount = 0;
        database = new PostDatabase(context);
        // Builds posts.db before any activity queries it.
        database.createDatabase();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; layOut then forces a measure and layout pass.
        return layOut(Robolectric.buildActivity(type, intent).setup().get());
    }

    private static <T extends Activity> T layOut(T activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        // Idling runs work posted to the main thread, such as adapter binding, before any
        // assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private PostsActivity category(int id, int position) {
        return start(PostsActivity.class, new Intent(context, PostsActivity.class)
                .putExtra(CATEGORY_ID, id).putExtra(CATEGORY_POSITION, position));
    }

    // The activity that the given one started last, created from its intent.
    private static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Recreates the started class from the intent's component so a test can follow the chain
        // of screens; getNextStartedActivity takes that intent off the queue, so the next call
        // returns a later one or null.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so only rows
        // within the 1600-pixel height can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        int count = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < count; i++) {
            titles.add(text(row(activity, i), R.id.tvTitle));
        }
        return titles;
    }

    private static List<Integer> ids(List<Post> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    // What Glide was asked to load into the row's image.
    private static Object image(View row) throws Exception {
        // Reads private Glide fields by reflection: the image view's tag holds a thumbnail
        // coordinator, whose full request keeps the model Glide was given.
        Field full = ThumbnailRequestCoordinator.class.getDeclaredField("full");
        Field model = GenericRequest.class.getDeclaredField("model");
        full.setAccessible(true);
        model.setAccessible(true);
        return model.get(full.get(row.findViewById(R.id.ivImagePost).getTag()));
    }

    private Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH, null, context, SearchActivity.class).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void splashLoadsTheDatabaseThenRefusesTheCopy() throws Exception {
        SplashActivity splash = StartApp.launch();
        ImageButton start = (ImageButton) splash.findViewById(R.id.ibStart);
        assertTrue(start.hasOnClickListeners());
        assertEquals("© Post Reader 1.0 · Not the original version", text(splash.getWindow().getDecorView(), R.id.tvCopyright));

        // The click only shows the fake_version toast; no next activity is started.
        start.performClick();
        assertEquals(splash.getString(R.string.fake_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeListsTheCategoriesAndOpensOne() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent(context, MainActivity.class));
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // Item 1 is the second category by id.
        assertEquals("Pictures and videos", list.getAdapter().getItem(1));

        // Tapping row 1 should carry category id 2 and position 1, and finish the home screen.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(CATEGORY_ID, 0));
        assertEquals(1, intent.getIntExtra(CATEGORY_POSITION, 0));
        assertTrue(home.isFinishing());
    }

    // With the title fallback: title, description as text (HTML for format 1), no_title.
    @Test
    public void categoryListsItsPostsAndGoesHome() throws Exception {
        // Opens category 1 as if tapped at home position 2; that position is checked in Tracker
        // below.
        PostsActivity posts = category(1, 2);
        assertEquals("First steps", text(posts.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Short notes to begin with.", text(row(posts, 0), R.id.tvMessage));
        assertEquals(List.of("Welcome", "Bold opening line", "Plain <i>text</i> line"), titles(posts));
        // The first post has a note, the second none; no post is bookmarked yet.
        assertEquals(View.VISIBLE, row(posts, 1).findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.GONE, row(posts, 2).findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.GONE, row(posts, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(2, new Tracker(context).getCategoryPosition());

        shadowOf(posts).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
        // Category 2's fourth post has neither title nor description, so it shows the no_title
        // string.
        assertEquals("Untitled", titles(category(2, 1)).get(3));
    }

    // In a category list and in the Bookmarks list.
    @Test
    public void longPressTogglesTheBookmark() throws Exception {
        PostsActivity posts = category(1, 0);
        // The long press writes the bookmark; layOut runs again so the rebound row shows the icon.
        row(posts, 1).performLongClick();
        layOut(posts);
        assertEquals(View.VISIBLE, row(posts, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(List.of(1), ids(database.getBookmarkedPosts(1)));

        shadowOf(posts).clickMenuItem(R.id.action_bookmark);
        SearchActivity bookmarks = (SearchActivity) next(posts);
        assertEquals("Bookmarks", text(bookmarks.getWindow().getDecorView(), R.id.tvTitle));
        // The header counts the listed posts.
        assertEquals("1 posts", text(row(bookmarks, 0), R.id.tvMessage));
        assertEquals(View.VISIBLE, row(bookmarks, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        // A long press in the Bookmarks list removes the bookmark too, and the icon hides on the
        // rebound row.
        row(bookmarks, 1).performLongClick();
        layOut(bookmarks);
        assertEquals(View.GONE, row(bookmarks, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(List.of(), database.getBookmarkedPosts(1));
    }

    @Test
    public void aPostOpensAndBackReturnsToItInTheList() throws Exception {
        PostsActivity posts = category(1, 0);
        row(posts, 2).performClick();
        // Opening a post adds one to the count that the interstitial thresholds in AdConfig are
        // compared with.
        assertEquals(1, SplashActivity.clickCount);
        PostActivity post = (PostActivity) next(posts);
        assertEquals("Bold opening line", text(post.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Bold opening line", text(post.getWindow().getDecorView(), R.id.tvContent));

        post.onBackPressed();
        PostsActivity back = (PostsActivity) next(post);
        // The post was opened from adapter row 2, so its list index without the header is 1.
        assertEquals(1, back.getIntent().getIntExtra(POST_POSITION, 0));
        // Only the returning post's row plays an animation.
        assertEquals(1, shadowOf((View) row(back, 2).findViewById(R.id.tvTitle)).getAnimations().size());
        assertEquals(0, shadowOf((View) row(back, 1).findViewById(R.id.tvTitle)).getAnimations().size());
        // goBack passes -1 as the category position, so Tracker keeps the 0 stored when the
        // category was first opened.
        assertEquals(0, new Tracker(context).getCategoryPosition());
    }

    @Test
    public void aFavouriteIsStoredAndColouredInTheList() throws Exception {
        PostsActivity posts = category(2, 1);
        row(posts, 1).performClick();
        PostActivity post = (PostActivity) next(posts);
        shadowOf(post).clickMenuItem(R.id.action_favorite);
        // Post 4 is category 2's first post, the one in row 1.
        assertEquals(List.of(4), ids(database.getFavoritePosts(1)));

        post.onBackPressed();
        PostsActivity back = (PostsActivity) next(post);
        int favourite = ContextCompat.getColor(context, R.color.posts_card_view_favorite_text);
        assertEquals(favourite, ((TextView) row(back, 1).findViewById(R.id.tvTitle)).getCurrentTextColor());
        // The favourite row takes the favourite text colour; its neighbour does not.
        assertFalse(favourite == ((TextView) row(back, 2).findViewById(R.id.tvTitle)).getCurrentTextColor());
    }

    // And back from a post to the list it came from.
    @Test
    public void favouritesListTheirPosts() throws Exception {
        // Marks a favourite directly in the database before any screen opens.
        database.toggleFavorite(database.getPosts(2).get(0));

        PostsActivity posts = category(1, 0);
        shadowOf(posts).clickMenuItem(R.id.action_favorites);
        SearchActivity favourites = (SearchActivity) next(posts);
        assertEquals("Favourites", text(favourites.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("1 posts", text(row(favourites, 0), R.id.tvMessage));
        // Titles in the list carry their category's name in parentheses.
        assertEquals(List.of("Local picture (Pictures and videos)"), titles(favourites));

        row(favourites, 1).performClick();
        PostActivity post = (PostActivity) next(favourites);
        post.onBackPressed();
        // Back from a post opened in Favourites reopens that list, not the category.
        SearchActivity back = (SearchActivity) next(post);
        assertEquals("Favourites", text(back.getWindow().getDecorView(), R.id.tvTitle));
    }

    // Case-insensitive, with each title's category; a new search from the search box; back home.
    @Test
    public void searchListsTheMatches() throws Exception {
        // The controller is kept so a second search can arrive through newIntent on the same
        // activity.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, search("PICTURE")).setup();
        SearchActivity search = layOut(controller.get());
        assertEquals("PICTURE", text(search.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("2 posts", text(row(search, 0), R.id.tvMessage));
        // The search is case-insensitive: "PICTURE" matches two lowercase titles.
        assertEquals(List.of("Local picture (Pictures and videos)", "Remote picture (Pictures and videos)"), titles(search));

        // newIntent reuses the screen; layOut then rebinds the rows.
        controller.newIntent(search("welcome"));
        layOut(search);
        assertEquals(List.of("Welcome (First steps)"), titles(search));
        // A post with a local image loads it from the app's assets.
        assertEquals("file:///android_asset/images/sample.png", image(row(search, 1)));

        search.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    // The banner network follows the click count's parity; no ad ever shows.
    @Test
    public void bannersFollowTheClickCount() {
        // Count 0 gives the Facebook banner view and count 1 the Google one; in both cases the
        // container stays hidden.
        for (int count = 0; count < 2; count++) {
            SplashActivity.clickCount = count;
            ActivityController<PostsActivity> controller = Robolectric.buildActivity(PostsActivity.class,
                    new Intent(context, PostsActivity.class).putExtra(CATEGORY_ID, 1)).setup();
            android.view.ViewGroup ads = (android.view.ViewGroup) controller.get().findViewById(R.id.containerAds);
            assertEquals(count == 0 ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class,
                    ads.getChildAt(0).getClass());
            assertEquals(View.GONE, ads.getVisibility());
            // Pause, resume and destroy tear the banner down before the next pass of the loop.
            controller.pause().resume().destroy();
        }
    }

    // Rules: the image of a row, by the post's image, its video, else none.
    @Test
    public void rowImagesComeFromFileHostOrVideo() throws Exception {
        PostsActivity posts = category(2, 1);
        // Rows 1 to 4 of category 2: a local asset, a URL on the host that AdConfig rewrites to, a
        // video thumbnail, and no image, which hides the view.
        assertEquals("file:///android_asset/images/sample.png", image(row(posts, 1)));
        assertEquals("https://images.example.invalid/photo.png", image(row(posts, 2)));
        assertEquals("https://i.ytimg.com/vi/a1b2c3d4e5f/maxresdefault.jpg", image(row(posts, 3)));
        assertEquals(View.GONE, row(posts, 4).findViewById(R.id.ivImagePost).getVisibility());
    }

    // Rules: empty lists, posts without search text, and the cap of 128 results.
    @Test
    public void emptyListsAndTheSearchCap() throws Exception {
        // Category 3 has no posts, so the header shows the empty message.
        assertEquals("No posts here yet.", text(row(category(3, 2), 0), R.id.tvMessage));
        assertEquals("No posts here yet.", text(row(start(SearchActivity.class, search("nothing like it")), 0), R.id.tvMessage));
        assertEquals(7, database.getAllPosts().size());
        // An empty query matches 6 of the 7 posts, plus the header, so one post has no search
        // text.
        assertEquals(6 + 1, ((RecyclerView) start(SearchActivity.class, search("")).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        SQLiteDatabase sqlite = context.openOrCreateDatabase("posts.db", Context.MODE_PRIVATE, null);
        // Adds 130 rows with search text "many"; "Many" matches them all, so the list stops at 128
        // posts plus the header and the message says so.
        for (int i = 0; i < 130; i++) {
            ContentValues values = new ContentValues();
            values.put("category_id", 1);
            values.put("search_text", "many");
            sqlite.insert("posts", null, values);
        }
        sqlite.close();
        SearchActivity many = start(SearchActivity.class, search("Many"));
        assertEquals(128 + 1, ((RecyclerView) many.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("128 posts\nOnly the first 128 matches are shown.", text(row(many, 0), R.id.tvMessage));
    }

    // Rules: the database is built once; a second start keeps the user's flags.
    @Test
    public void createDatabaseKeepsWhatTheUserChanged() throws Exception {
        database.toggleBookmark(database.getPosts(1).get(0));
        // The second call finds the file and returns, so the bookmark set above remains.
        database.createDatabase();
        assertEquals(List.of(1), ids(database.getBookmarkedPosts(1)));
    }
}
