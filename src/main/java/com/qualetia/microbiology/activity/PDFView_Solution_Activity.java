/*
 * Shows the answers PDF asset in full, with no chapter page filter, opening at the page last read
 * for the chapter index received as "listItemId". That page is saved under "retrievedPage" plus
 * the index in this activity's own preferences on stop and restored on create. Night mode is taken
 * from PDFView_Activity's static flag at load time. The menu offers a 1-based jump-to-page dialog
 * and a fullscreen mode, which the back button leaves before it closes the screen.
 */
package com.qualetia.microbiology.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.microbiology.Class.AdsUtils;
import com.qualetia.microbiology.Class.SmartUtils;
import com.qualetia.microbiology.R;

import java.io.Serializable;
import java.util.Objects;

public class PDFView_Solution_Activity extends AppCompatActivity implements OnPageChangeListener {
    final Context c = this;
    private final String TAG = PDFView_Activity.class.getSimpleName();
    Toolbar toolbar;
    PDFView book;
    LinearLayout llads;
    Integer pageTrack = 0;
    Serializable selectedChapter, selectedCard;
    int startPNo = 0, endPNo = 0, index = 0;
    private int pageNumber = 0;
    int[] chapterPages;
    private int savedPage;
    SharedPreferences sharedPreferences, mySharedPreferences;
    boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview_solution);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedPreferences = getPreferences(MODE_PRIVATE);
        // The key "listItemId" matches the extra put by PDFView_Activity's answers button, and the
        // cast requires an Integer.
        selectedChapter = getIntent().getSerializableExtra("listItemId");
        selectedCard = getIntent().getSerializableExtra("cardId");
        pageTrack = (Integer) selectedChapter;

        // getPreferences is scoped to this activity, so these keys are separate from the reader
        // screen's "retrievedPage" keys, even for the same chapter.
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;
        llads = findViewById(R.id.llads);

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        book = findViewById(R.id.pdfHint);

        // With no pages() call the whole answer file is shown. Night mode is read only here, so a
        // later toggle in the reader takes effect on the next open.
        book.fromAsset("ans.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .fitEachPage(true)
                .nightMode(PDFView_Activity.is_night_mode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

        AdsUtils.showGoogleBannerAd(this, llads, getWindowManager());
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The page is shown 1-based: page 0 of 20 pages gives "Answers, 1/20".
        setTitle(String.format("%s, %s/%s", "Answers", page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // Stored so that onCreate restores it as defaultPage the next time this chapter's answers
        // open.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdfview_solution, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        switch (item.getItemId()) {
            case R.id.jump:
                LayoutInflater li = LayoutInflater.from(c);
                View promptsView = li.inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(false).setPositiveButton("JUMP", (di, i) -> {
                    String editTextInput = ((EditText) promptsView.findViewById(R.id.userInputDialog)).getText().toString();
                    if (!editTextInput.equals("")) {
                        int page = Integer.parseInt(editTextInput);
                        // Converts the 1-based input to the viewer's 0-based index; empty input
                        // leaves the page unchanged.
                        book.jumpTo(page - 1, true);
                    }
                }).setNegativeButton("CANCEL", (di, i) -> di.cancel());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.fullscreen_mode:
                Objects.requireNonNull(getSupportActionBar()).hide();
                // The next back press sees isFullscreen and shows the action bar again instead of
                // closing the screen.
                isFullscreen = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            isFullscreen = false;
            Objects.requireNonNull(getSupportActionBar()).show();
        } else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }
}
