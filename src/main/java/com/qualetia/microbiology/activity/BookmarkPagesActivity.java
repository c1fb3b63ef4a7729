/*
 * Builds its rows from the bookmark list in the launching intent and answers only through shared
 * preferences plus RESULT_OK; the result intent carries no data.
 */
package com.qualetia.microbiology.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualetia.microbiology.R;
import com.qualetia.microbiology.model.BookmarkPageModel;

import java.util.ArrayList;

/**
 * Lists a chapter's bookmarked pages; a tap stores that page under "prefpageno" and returns to the
 * reader, which jumps there.
 */
public class BookmarkPagesActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The "all" extra must be a serialized ArrayList of BookmarkPageModel; if it is absent,
        // the loop below throws a NullPointerException.
        ArrayList<BookmarkPageModel> pages = (ArrayList<BookmarkPageModel>) getIntent().getSerializableExtra("all");
        // Unboxing a missing "chapter" extra throws; index 1 gives "Ch_2 Bookmarks".
        setTitle("Ch_" + ((Integer) getIntent().getSerializableExtra("chapter") + 1) + " Bookmarks");
        // Pages are shown 1-based, as the reader's title counts them.
        ArrayList<String> rows = new ArrayList<>();
        for (BookmarkPageModel page : pages) {
            rows.add("Page " + (page.getPageno() + 1));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Rows and pages share order, so position picks the matching model; the row "Page 6"
        // stores pageno 5.
        list.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences("mysession", MODE_PRIVATE).edit()
                    .putInt("prefpageno", pages.get(position).getPageno()).apply();
            // setResult must come before finish for the caller to see RESULT_OK.
            setResult(RESULT_OK);
            finish();
        });
    }
}
