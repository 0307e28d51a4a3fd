/*
 * Wraps a private SQLite file, posts.db, that is built once from the SQL script in assets. Each
 * query or update afterwards opens the file and closes it again when done. Reads go through two
 * helpers that select a fixed column list from one table in id order, optionally filtered on one
 * integer column, and map each row to a Category or a Post. The only writes after creation are the
 * bookmark and favourite toggles, which flip a 0/1 column in place. createDatabase must run before
 * any query, or the tables are not there.
 */
package com.solreria.best.aghani_mok_saib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solreria.best.aghani_mok_saib.models.Category;
import com.solreria.best.aghani_mok_saib.models.Post;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The categories and posts, in a SQLite database built from the script shipped in assets/posts.sql.
 */
public class PostDatabase {
    private static final String DATABASE_NAME = "posts.db";
    /**
     * The order of these names is the cursor index order read in queryCategories; changing one
     * means changing the other.
     */
    private static final String[] CATEGORY_COLUMNS = {"id", "title", "description", "image"};
    /**
     * Indexes 0 to 10 here match the getInt and getString calls in queryPosts one for one.
     */
    private static final String[] POST_COLUMNS = {"id", "category_id", "title", "description", "format",
            "image", "youtube_id", "note", "favorite", "bookmark", "search_text"};

    private final Context context;

    public PostDatabase(Context context) {
        this.context = context;
    }

    /**
     * Builds the database from the shipped script on the first start; an existing one is left as it
     * is, so favourites and bookmarks stay.
     */
    public void createDatabase() throws IOException {
        // Only the file's existence is checked; the script is neither re-run nor compared, so a
        // second call keeps the user's flags.
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            return;
        }
        InputStream input = context.getAssets().open("posts.sql");
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // stream as one token; an empty asset makes next() throw NoSuchElementException.
        String script = new Scanner(input, "UTF-8").useDelimiter("\\A").next();
        input.close();
        SQLiteDatabase database = open();
        // Inside one transaction, an exception in any statement leaves none of them committed.
        database.beginTransaction();
        try {
            // Statements are cut at a semicolon followed by a newline, so the script has to end
            // each statement that way; blank pieces, such as the text after the last one, are
            // skipped.
            for (String statement : script.split(";\n")) {
                if (!statement.trim().equals("")) {
                    database.execSQL(statement);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            // Runs even when a statement throws; the exception still reaches the caller after the
            // database is closed.
            database.endTransaction();
            database.close();
        }
    }

    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public List<Category> getCategories() {
        return queryCategories(null, null);
    }

    public Category getCategory(int id) {
        List<Category> categories = queryCategories("id = ?", id);
        // An unknown id gives null instead of an exception.
        return categories.isEmpty() ? null : categories.get(0);
    }

    /**
     * The category's index among all categories, or -1 when it is not there.
     */
    public int indexOfCategory(Category category) {
        // Runs a full category query on each call; the index matches the home list's rows because
        // both come from getCategories in id order.
        List<Category> categories = getCategories();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == category.getId()) {
                return i;
            }
        }
        return -1;
    }

    public List<Post> getPosts(int categoryId) {
        return queryPosts("category_id = ?", categoryId);
    }

    public List<Post> getAllPosts() {
        return queryPosts(null, null);
    }

    /**
     * The argument is the flag value to match, so 1 returns the favourites and 0 returns all other
     * posts.
     */
    public List<Post> getFavoritePosts(int favorite) {
        return queryPosts("favorite = ?", favorite);
    }

    public List<Post> getBookmarkedPosts(int bookmark) {
        return queryPosts("bookmark = ?", bookmark);
    }

    public void toggleBookmark(Post post) {
        toggle("bookmark", post);
    }

    public void toggleFavorite(Post post) {
        toggle("favorite", post);
    }

    // Flips the stored 0/1 flag of the post.
    private void toggle(String column, Post post) {
        SQLiteDatabase database = open();
        // The column name is concatenated because placeholders bind only values; both callers pass
        // a fixed name, and the post's id is bound.
        database.execSQL("UPDATE posts SET " + column + " = 1 - " + column + " WHERE id = ?", new Object[]{post.getId()});
        database.close();
    }

    private List<Category> queryCategories(String selection, Integer value) {
        SQLiteDatabase database = open();
        // Ordering by id keeps list positions the same from call to call, which saved positions
        // and indexOfCategory rely on.
        Cursor cursor = database.query("categories", CATEGORY_COLUMNS, selection, arguments(value), null, null, "id");
        List<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        database.close();
        return categories;
    }

    private List<Post> queryPosts(String selection, Integer value) {
        SQLiteDatabase database = open();
        Cursor cursor = database.query("posts", POST_COLUMNS, selection, arguments(value), null, null, "id");
        List<Post> posts = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Arguments follow POST_COLUMNS; for a NULL column, Android's cursor gives 0 from
            // getInt and null from getString, so rows inserted with few columns still map.
            posts.add(new Post(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                    cursor.getInt(8), cursor.getInt(9), cursor.getString(10)));
        }
        cursor.close();
        database.close();
        return posts;
    }

    private static String[] arguments(Integer value) {
        // A null value means no filter: the selection and the arguments are both null, so query
        // returns every row.
        return value == null ? null : new String[]{String.valueOf(value)};
    }
}
