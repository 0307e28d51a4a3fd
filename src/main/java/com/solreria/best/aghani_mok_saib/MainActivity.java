/*
 * Shows every category title in a plain list, in the id order that PostDatabase returns, and opens
 * the tapped category's posts through Navigator, which also finishes this screen. On creation the
 * list jumps to the position that Tracker last stored, which is 0 on a fresh install.
 */
package com.solreria.best.aghani_mok_saib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solreria.best.aghani_mok_saib.database.PostDatabase;
import com.solreria.best.aghani_mok_saib.models.Category;
import com.solreria.best.aghani_mok_saib.utils.Navigator;
import com.solreria.best.aghani_mok_saib.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the categories; a tap opens that category's posts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Final so the click listener can map a row position back to its category; titles is
        // filled in the same loop order, so row i is categories.get(i).
        final List<Category> categories = new PostDatabase(this).getCategories();
        List<String> titles = new ArrayList<>();
        for (Category category : categories) {
            titles.add(category.getTitle());
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter shows titles only; ids stay in categories and are looked up by position on
        // each tap.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No post to return to: -1 neither scrolls nor shakes a row.
                Navigator.openPosts(MainActivity.this, categories.get(position).getId(), position, -1);
            }
        });
        // Set after the adapter is attached so that the stored row exists to jump to.
        listView.setSelection(new Tracker(this).getCategoryPosition());
    }
}
