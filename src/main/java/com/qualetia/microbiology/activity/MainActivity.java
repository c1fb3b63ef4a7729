/*
 * Builds one label per chapter and, on a tap, starts the reader with that row's zero-based
 * position as the only extra; it keeps no state of its own.
 */
package com.qualetia.microbiology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualetia.microbiology.R;

import java.util.ArrayList;

/**
 * Launcher: lists the chapters of the book; a tap opens that chapter in the reader.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Sets both the row count and the last label, Ch_27; the reader is sent indexes 0 to 26.
     */
    static final int CHAPTER_COUNT = 27;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        ArrayList<String> chapters = new ArrayList<>();
        // Labels count from 1 while positions count from 0, so the row Ch_3 sends 2.
        for (int i = 1; i <= CHAPTER_COUNT; i++) {
            chapters.add("Ch_" + i);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapters));
        // The reader takes the chapter index, from 0, as an Integer.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(MainActivity.this, PDFView_Activity.class);
            i.putExtra("selectedChapterNo", Integer.valueOf(position));
            startActivity(i);
        });
    }
}
