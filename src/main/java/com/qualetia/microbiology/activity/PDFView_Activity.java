/*
 * Shows one chapter of a password-protected PDF asset by loading the whole book but limiting the
 * viewer to that chapter's page range. The reader can bookmark pages, jump to a page, switch
 * between day and night rendering and hide the toolbar. The chapter index arrives as an intent
 * extra and picks both the page range and the per-chapter key under which the last-read page is
 * saved in this activity's preferences on stop and restored on create. Bookmarks go into a
 * BookmarkPage database, with ids taken from a counter in the "mysession" preferences. The
 * bookmark list screen is started for a result so the viewer can jump to a page when it closes,
 * and the static night-mode flag is shared with the answers screen.
 */
package com.qualetia.microbiology.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.microbiology.Class.AdsUtils;
import com.qualetia.microbiology.Class.SmartUtils;
import com.qualetia.microbiology.R;
import com.qualetia.microbiology.database.BookmarkPage;
import com.qualetia.microbiology.model.BookmarkPageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Registered as the viewer's page listener in setPDF, so onPageChanged keeps pageNumber current
 * for reloads.
 */
public class PDFView_Activity extends AppCompatActivity implements OnPageChangeListener {
    final Context c = this;
    Toolbar toolbar;
    PDFView book;
    LinearLayout llads;
    /**
     * Chapter index used to build the preference key "retrievedPage" plus the index, so each
     * chapter keeps its own last page; chapter 3 uses "retrievedPage3".
     */
    Integer pageTrack = 0;
    CardView btn_hint;
    Serializable selectedChapter;
    /**
     * startPNo is an inclusive and endPNo an exclusive PDF page index; index is the write cursor
     * that fills chapterPages in onCreate.
     */
    int startPNo = 0, endPNo = 0, index = 0;
    private int pageNumber = 0;
    int[] chapterPages;
    private int savedPage;
    SharedPreferences sharedPreferences, mySharedPreferences;
    SharedPreferences.Editor myEditor;
    /**
     * Public and static so PDFView_Solution_Activity can read the current rendering mode; it is
     * reset to false each time this screen is created, so day mode is the starting state.
     */
    public static boolean is_night_mode;
    boolean isFullscreen;
    BookmarkPage db;
    ArrayList<BookmarkPageModel> BPageList;
    /**
     * Flag carried between calls of addbookmarkQuestion: it is set to 1 when the page is found in
     * the database and cleared back to 0 after the "Already Bookmarked." toast.
     */
    int alreadyBookmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview);

        toolbar = findViewById(R.id.toolbar);
        book = findViewById(R.id.pdfBook);
        setSupportActionBar(toolbar);

        is_night_mode = false;
        // getPreferences is private to this activity class, so the saved-page keys here don't mix
        // with the answers screen's keys of the same name.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        mySharedPreferences = getSharedPreferences("mysession", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        selectedChapter = getIntent().getSerializableExtra("selectedChapterNo");
        // The cast requires the extra to be an Integer; any other Serializable type throws
        // ClassCastException here.
        pageTrack = (Integer) selectedChapter;
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;
        llads = findViewById(R.id.llads);
        // Writes back the stored counter, or 0 when it is absent, so the "bookmarkid" key exists
        // before the first bookmark is inserted.
        myEditor.putInt("bookmarkid", mySharedPreferences.getInt("bookmarkid", 0));
        myEditor.apply();

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new BookmarkPage(this);
        BPageList = new ArrayList<>();

        // Page range of the selected chapter inside the combined PDF
        if (selectedChapter.equals(0)) {
            this.startPNo = 0;
            this.endPNo = 28;
        } else if (selectedChapter.equals(1)) {
            this.startPNo = 28;
            this.endPNo = 74;
        } else if (selectedChapter.equals(2)) {
            this.startPNo = 74;
            this.endPNo = 134;
        } else if (selectedChapter.equals(3)) {
            this.startPNo = 134;
            this.endPNo = 182;
        } else if (selectedChapter.equals(4)) {
            this.startPNo = 182;
            this.endPNo = 228;
        } else if (selectedChapter.equals(5)) {
            this.startPNo = 228;
            this.endPNo = 270;
        } else if (selectedChapter.equals(6)) {
            this.startPNo = 270;
            this.endPNo = 302;
        } else if (selectedChapter.equals(7)) {
            this.startPNo = 302;
            this.endPNo = 346;
        } else if (selectedChapter.equals(8)) {
            this.startPNo = 346;
            this.endPNo = 390;
        } else if (selectedChapter.equals(9)) {
            this.startPNo = 390;
            this.endPNo = 430;
        } else if (selectedChapter.equals(10)) {
            this.startPNo = 430;
            this.endPNo = 494;
        } else if (selectedChapter.equals(11)) {
            this.startPNo = 494;
            this.endPNo = 538;
        } else if (selectedChapter.equals(12)) {
            this.startPNo = 538;
            this.endPNo = 592;
        } else if (selectedChapter.equals(13)) {
            this.startPNo = 592;
            this.endPNo = 646;
        } else if (selectedChapter.equals(14)) {
            this.startPNo = 646;
            this.endPNo = 688;
        } else if (selectedChapter.equals(15)) {
            this.startPNo = 688;
            this.endPNo = 720;
        } else if (selectedChapter.equals(16)) {
            this.startPNo = 720;
            this.endPNo = 762;
        } else if (selectedChapter.equals(17)) {
            this.startPNo = 762;
            this.endPNo = 804;
        } else if (selectedChapter.equals(18)) {
            this.startPNo = 804;
            this.endPNo = 844;
        } else if (selectedChapter.equals(19)) {
            this.startPNo = 844;
            this.endPNo = 898;
        } else if (selectedChapter.equals(20)) {
            this.startPNo = 898;
            this.endPNo = 944;
        } else if (selectedChapter.equals(21)) {
            this.startPNo = 944;
            this.endPNo = 996;
        } else if (selectedChapter.equals(22)) {
            this.startPNo = 996;
            this.endPNo = 1034;
        } else if (selectedChapter.equals(23)) {
            this.startPNo = 1034;
            this.endPNo = 1096;
        } else if (selectedChapter.equals(24)) {
            this.startPNo = 1096;
            this.endPNo = 1154;
        } else if (selectedChapter.equals(25)) {
            this.startPNo = 1154;
            this.endPNo = 1200;
        } else if (selectedChapter.equals(26)) {
            this.startPNo = 1200;
            this.endPNo = 1235;
        }

        // For chapter 1, startPNo 28 and endPNo 74 give an array of 46 entries holding 28 through
        // 73, which setPDF passes to pages() so only those PDF pages are shown. A chapter value
        // outside 0 to 26 leaves both bounds at 0 and the array empty.
        this.chapterPages = new int[this.endPNo - this.startPNo];
        for (int i = this.startPNo; i < this.endPNo; i++) {
            this.chapterPages[this.index] = i;
            this.index += 1;
        }

        // Must run after chapterPages is filled, since setPDF hands that array to the viewer.
        setPDF(is_night_mode);

        // Chapter 26 gets no answers button; every other chapter opens the answers screen with its
        // index under "listItemId".
        if (selectedChapter.equals(26)) {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setVisibility(View.GONE);
        } else {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setOnClickListener(view -> {
                Intent i = new Intent(PDFView_Activity.this, PDFView_Solution_Activity.class);
                i.putExtra("listItemId", selectedChapter);
                startActivity(i);
            });
        }

        AdsUtils.showGoogleBannerAd(this, llads, getWindowManager());

    }

    /**
     * Reloads the full asset on each call, so it serves both the first load and every night-mode
     * toggle. pageNumber, kept current by onPageChanged, makes a reload open on the page being
     * read, and a long press bookmarks whichever page is current.
     */
    private void setPDF(boolean is_night) {
        book.fromAsset("mb.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .pages(chapterPages)
                .fitEachPage(true)
                .nightMode(is_night)
                .scrollHandle(new DefaultScrollHandle(this))
                .onLongPress(event -> addbookmarkQuestion(book.getCurrentPage()))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Keeping pageNumber updated is what lets setPDF reopen at the same page after a mode
        // change.
        pageNumber = page;
        // Both the chapter and the page are shown 1-based: for selectedChapter 1 and page 0 the
        // title starts "Ch_2, 1/".
        setTitle(String.format("%s, %s/%s", "Ch_" + (((int) selectedChapter) + 1), page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // Saved so that onCreate can pass it as defaultPage the next time this chapter is opened.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdfview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity but still falls through to the switch and to super.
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
                        // The user enters a 1-based page number, converted here to the viewer's
                        // 0-based index with an animated jump: entering 5 jumps to index 4. Empty
                        // input leaves the page unchanged.
                        int page = Integer.parseInt(editTextInput);
                        book.jumpTo(page - 1, true);
                    }
                }).setNegativeButton("CANCEL", (di, i) -> di.cancel());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.bookmark_add:
                addbookmarkQuestion(book.getCurrentPage());
                break;
            case R.id.bookmark_show:
                getdata();
                break;
            // Only the action bar is hidden; onBackPressed checks isFullscreen to show it again
            // before back can leave the screen.
            case R.id.fullscreen_mode:
                Objects.requireNonNull(getSupportActionBar()).hide();
                isFullscreen = true;
                break;
            case R.id.reading_mode:
                if (is_night_mode) {
                    is_night_mode = false;
                    item.setTitle("Night Mode");
                    setPDF(false);
                } else {
                    is_night_mode = true;
                    item.setTitle("Day Mode");
                    setPDF(true);
                }
                // Returns true directly, without calling super; the other cases break and return
                // super's result.
                return true;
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

    public void addbookmarkQuestion(int pageno) {
        // Scans every returned row and compares column 3 to the page, so a match anywhere in the
        // cursor marks the page as already saved.
        Cursor res = db.view((Integer) selectedChapter, pageno);
        while (res.moveToNext()) {
            if (res.getInt(3) == pageno) {
                alreadyBookmarked = 1;
            }
        }
        res.close();
        if (alreadyBookmarked == 0) {
            // The new row id comes from the "bookmarkid" counter, which is then incremented: a
            // counter of 4 inserts id 4 and stores 5.
            db.insert(mySharedPreferences.getInt("bookmarkid", 0), (Integer) selectedChapter, pageno);
            myEditor.putInt("bookmarkid", mySharedPreferences.getInt("bookmarkid", 0) + 1);
            myEditor.apply();
            Toast.makeText(PDFView_Activity.this, "Page Bookmarked", Toast.LENGTH_SHORT).show();
        } else if (alreadyBookmarked == 1) {
            Toast.makeText(PDFView_Activity.this, "Already Bookmarked.", Toast.LENGTH_SHORT).show();
            alreadyBookmarked = 0;
        }
    }

    public void getdata() {
        // Cleared first so that repeated opens don't append duplicates of rows already listed.
        BPageList.clear();
        Cursor res;
        res = db.getdata((Integer) selectedChapter);
        while (res.moveToNext()) {
            BookmarkPageModel bpage = new BookmarkPageModel();
            // Columns are read as id, chapter and page from indices 0, 1 and 2.
            bpage.setId(res.getInt(0));
            bpage.setChapterno(res.getInt(1));
            bpage.setPageno(res.getInt(2));
            BPageList.add(bpage);
        }
        res.close();
        if (!BPageList.isEmpty()) {
            Intent i = new Intent(PDFView_Activity.this, BookmarkPagesActivity.class);
            i.putExtra("all", BPageList);
            i.putExtra("chapter", selectedChapter);
            // Request code 99 is what onActivityResult checks to know the bookmark list has
            // closed.
            startActivityForResult(i, 99);

        } else {
            Toast toast = Toast.makeText(c, "No Bookmarked Pages Available", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            // Runs for request 99 whatever the resultCode, jumping to "prefpageno" from the
            // "mysession" preferences, or to page 0 when that key is absent.
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }

}
