/*
 * Shows one post that arrives as a serialized intent extra: its title, its description (rendered
 * from HTML when format is 1) and a checkable favourite item in the menu. Toggling that item
 * writes the flag to the database and flips the held Post copy, so the check mark follows without
 * a reload. Back, from either the key or the toolbar arrow, goes through Navigator.goBack, which
 * reopens the list the post was opened from.
 */
package com.solreria.best.aghani_mok_saib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solreria.best.aghani_mok_saib.database.PostDatabase;
import com.solreria.best.aghani_mok_saib.models.Post;
import com.solreria.best.aghani_mok_saib.utils.Navigator;

/**
 * The post screen: a post's title and description, and its favourite mark.
 */
public class PostActivity extends AppCompatActivity {
    /**
     * Filled in onCreate and read by the menu callbacks, which Android calls only after onCreate.
     */
    private Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        post = (Post) getIntent().getSerializableExtra("com.solreria.best.aghani_mok_saib.models.Post");

        // A null description becomes empty, so the HTML step and the title fallback below can call
        // toString and length on it.
        CharSequence description = post.getDescription() == null ? "" : post.getDescription();
        if (post.getFormat() == 1) {
            description = Html.fromHtml(description.toString());
        }
        // Same title fallback as the lists: the title, the description's text, then no_title.
        CharSequence title = post.getTitle();
        if (title == null || title.equals("")) {
            // The description is already converted here, so a format 1 post with no title and the
            // description "<b>Bold opening line</b>" gets the plain title "Bold opening line".
            title = description.length() > 0 ? description.toString() : getString(R.string.no_title);
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvContent)).setText(description);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through the same override as the back key, so both leave the same
                // way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Navigator.goBack(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        menu.findItem(R.id.action_favorite).setChecked(post.isFavorite() == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            new PostDatabase(this).toggleFavorite(post);
            // SQL 1 - x and this ternary both map 0 to 1 and 1 to 0, so the copy matches the
            // stored row after the write.
            post.setFavorite(post.isFavorite() == 0 ? 1 : 0);
            item.setChecked(post.isFavorite() == 1);
        }
        return super.onOptionsItemSelected(item);
    }
}
