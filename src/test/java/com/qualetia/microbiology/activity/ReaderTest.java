/*
 * Robolectric tests that drive the launcher, the chapter reader, the answers reader and the
 * bookmark list against each other, with page counts taken from the real PDF assets. Each test
 * starts through open, which taps a launcher row, starts the intent that tap produced and waits in
 * loaded until pages appear. Menu actions go through click, which calls onOptionsItemSelected and
 * then advances the main looper. Preferences and the bookmark database outlive a destroyed
 * activity within a test, which the reopen tests depend on.
 */
package com.qualetia.microbiology.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;
import com.qualetia.microbiology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Taps the chapter in the launcher and starts the reader that the tap asks for. */
    private static ActivityController<PDFView_Activity> open(int chapter) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        // A null view is allowed; position and id are both the chapter index, so 1 opens Ch_2.
        list.performItemClick(null, chapter, chapter);
        ActivityController<PDFView_Activity> reader =
                Robolectric.buildActivity(PDFView_Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        loaded(reader.get().book);
        return reader;
    }

    private static void loaded(PDFView view) throws Exception {
        // Polls up to 1000 times, 10 ms apart: the document loads off the main thread, and idling
        // the main looper delivers its completion.
        for (int i = 0; i < 1000 && view.getPageCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getPageCount() > 0);
    }

    private static MenuItem item(AppCompatActivity activity, int id) {
        // Items are found on the toolbar's menu, which the activity uses as its action bar.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static void click(AppCompatActivity activity, int id) {
        activity.onOptionsItemSelected(item(activity, id));
        // One second of looper time lets posted work, such as toasts or dialogs, run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void jumpDialog(AppCompatActivity activity, String input) {
        click(activity, R.id.jump);
        // The jump action must have shown an AlertDialog holding a userInputDialog EditText;
        // otherwise this cast or the next line throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean nightMode(PDFView view) throws Exception {
        // nightMode is private in PDFView, so it is read through reflection; getDeclaredField
        // throws if the field is absent.
        java.lang.reflect.Field field = PDFView.class.getDeclaredField("nightMode");
        field.setAccessible(true);
        return field.getBoolean(view);
    }

    private static int bookmarks(PDFView_Activity reader, int chapter) {
        try (Cursor rows = reader.db.getdata(chapter)) {
            return rows.getCount();
        }
    }

    @Test
    public void launcherOpensTheTappedChapterWithItsPagesOnly() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        // 27 rows, the last labelled Ch_27 at index 26, as CHAPTER_COUNT and the 1-based labels
        // give.
        assertEquals(27, list.getAdapter().getCount());
        assertEquals("Ch_27", list.getAdapter().getItem(26));

        PDFView_Activity reader = open(1).get();
        assertEquals(Integer.valueOf(1), reader.getIntent().getSerializableExtra("selectedChapterNo"));
        // 46 is this chapter's own page count, so only Ch_2 was loaded.
        assertEquals(46, reader.book.getPageCount());
        // The title is the chapter label, then the 1-based page over the count: page 0 shows as
        // 1/46.
        assertEquals("Ch_2, 1/46", reader.getTitle().toString());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.hint).getVisibility());
        // showGoogleBannerAd clears llads and adds only the AdView, so it is child 0.
        assertTrue(reader.llads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void lastChapterHasNoAnswersButton() throws Exception {
        PDFView_Activity reader = open(26).get();
        assertEquals(35, reader.book.getPageCount());
        // Index 26 is Ch_27, with 35 pages, and its answers button is GONE.
        assertEquals(View.GONE, reader.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void chapterReopensOnThePageReachedBeforeStop() throws Exception {
        ActivityController<PDFView_Activity> reader = open(3);
        reader.get().book.jumpTo(7);
        reader.pause().stop().destroy();

        PDFView_Activity again = open(3).get();
        assertEquals(7, again.book.getCurrentPage());
        // Reopened at index 7, shown 1-based as 8 of Ch_4's 48 pages.
        assertEquals("Ch_4, 8/48", again.getTitle().toString());
        // Chapter 4 opens at 0, so the saved page belongs to chapter 3 alone.
        assertEquals(0, open(4).get().book.getCurrentPage());
    }

    @Test
    public void jumpGoesToTheOneBasedPageAndIgnoresEmptyInput() throws Exception {
        PDFView_Activity reader = open(1).get();
        jumpDialog(reader, "5");
        // Input 5 is 1-based, so the zero-based page becomes 4.
        assertEquals(4, reader.book.getCurrentPage());
        jumpDialog(reader, "");
        assertEquals(4, reader.book.getCurrentPage());
    }

    @Test
    public void fullscreenHidesTheBarUntilBack() throws Exception {
        PDFView_Activity reader = open(1).get();
        click(reader, R.id.fullscreen_mode);
        assertFalse(reader.getSupportActionBar().isShowing());
        reader.onBackPressed();
        assertTrue(reader.getSupportActionBar().isShowing());
        // The first back only brings the bar back; the second finishes the activity.
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void nightModeReloadsAtTheSamePageAndTogglesBack() throws Exception {
        PDFView_Activity reader = open(1).get();
        reader.book.jumpTo(3);
        click(reader, R.id.reading_mode);
        loaded(reader.book);
        // The item now names the mode it would switch to, and the page reached, 3, survives the
        // reload.
        assertEquals("Day Mode", item(reader, R.id.reading_mode).getTitle().toString());
        assertTrue(nightMode(reader.book));
        assertEquals(3, reader.book.getCurrentPage());

        click(reader, R.id.reading_mode);
        loaded(reader.book);
        assertEquals("Night Mode", item(reader, R.id.reading_mode).getTitle().toString());
        assertFalse(nightMode(reader.book));
    }

    @Test
    public void answersButtonOpensTheAnswersInTheReadersMode() throws Exception {
        PDFView_Activity reader = open(2).get();
        // Night mode is set in the reader first, so the answers screen can be checked for
        // inheriting it.
        click(reader, R.id.reading_mode);
        reader.findViewById(R.id.hint).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // The answers intent carries the chapter index, 2 for Ch_3, as listItemId.
        assertEquals(Integer.valueOf(2), intent.getSerializableExtra("listItemId"));

        ActivityController<PDFView_Solution_Activity> answers =
                Robolectric.buildActivity(PDFView_Solution_Activity.class, intent).setup();
        loaded(answers.get().book);
        assertEquals("Answers, 1/40", answers.get().getTitle().toString());
        assertTrue(nightMode(answers.get().book));
        assertTrue(answers.get().llads.getChildAt(0) instanceof AdView);

        jumpDialog(answers.get(), "3");
        assertEquals(2, answers.get().book.getCurrentPage());
        click(answers.get(), R.id.fullscreen_mode);
        assertFalse(answers.get().getSupportActionBar().isShowing());
        answers.get().onBackPressed();
        assertTrue(answers.get().getSupportActionBar().isShowing());
        answers.pause().stop().destroy();

        answers = Robolectric.buildActivity(PDFView_Solution_Activity.class, intent).setup();
        loaded(answers.get().book);
        // Rebuilt from the same intent, the answers reopen at the page left, 2.
        assertEquals(2, answers.get().book.getCurrentPage());
    }

    @Test
    public void bookmarksAreAddedOncePerPageAndKeptPerChapter() throws Exception {
        PDFView_Activity reader = open(1).get();
        click(reader, R.id.bookmark_add);
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
        click(reader, R.id.bookmark_add);
        // A second add on the same page only shows the duplicate toast, leaving one row for
        // chapter 1.
        assertEquals("Already Bookmarked.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks(reader, 1));

        reader.book.jumpTo(2);
        long now = SystemClock.uptimeMillis();
        // A DOWN with no UP, left for two seconds, lets the long-press timeout fire, which
        // bookmarks the current page 2.
        reader.book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bookmarks(reader, 1));

        PDFView_Activity other = open(2).get();
        click(other, R.id.bookmark_show);
        // Chapter 2's list is empty, so only a toast shows and no list activity starts.
        assertEquals("No Bookmarked Pages Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void bookmarkListSurvivesReopenAndJumpsToThePickedPage() throws Exception {
        ActivityController<PDFView_Activity> first = open(1);
        click(first.get(), R.id.bookmark_add);
        first.get().book.jumpTo(5);
        click(first.get(), R.id.bookmark_add);
        first.pause().stop().destroy();

        PDFView_Activity reader = open(1).get();
        reader.book.jumpTo(0);
        click(reader, R.id.bookmark_show);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        BookmarkPagesActivity list = Robolectric.buildActivity(BookmarkPagesActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // Rows keep insertion order; pageno 5 is shown 1-based as Page 6.
        assertEquals("Page 6", rows.getAdapter().getItem(1));
        // The click saves 5 under prefpageno and finishes the list.
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());

        // The result has no data intent, so the reader takes the page from prefpageno when
        // RESULT_OK arrives.
        shadowOf(reader).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(5, reader.book.getCurrentPage());
    }
}
