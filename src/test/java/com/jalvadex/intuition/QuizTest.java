/*
 * Plays the four category quizzes through the real screens, starting each test from a freshly
 * set-up MainListActivity. Categories are opened by tapping list rows; guess buttons are found by
 * comparing their text with the item shown in flagImageView, and idle advances the main looper's
 * clock so delayed steps such as loading the next question run. play answers all 15 questions and
 * returns the result dialog, and bests reads the stored best of each of the four Contact tables in
 * CatMain order. Tests cover each category's items and best score, a wrong tap, the two-pane
 * layout on a large screen and the region preferences.
 */
package com.jalvadex.intuition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The four category quizzes, opened from the category list as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private MainListActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> array(int id) {
        return Arrays.asList(activity.getResources().getStringArray(id));
    }

    /**
     * Moves the looper's virtual clock forward by millis, running every task due by then; 0 runs
     * only what is already due.
     */
    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void openCategory(int position) {
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(position).performClick();
        idle(0);
    }

    /** The guess button that carries the top button's text, or with right false a blank one. */
    private Button guess(boolean right) {
        // Rows are searched in order and the first fitting button is returned; with none an
        // AssertionError ends the test.
        for (int row : new int[]{R.id.row1LinearLayout, R.id.row2LinearLayout, R.id.row3LinearLayout}) {
            LinearLayout layout = activity.findViewById(row);
            for (int i = 0; i < layout.getChildCount(); i++) {
                Button button = (Button) layout.getChildAt(i);
                // With right true this picks the button showing the same text as the top view;
                // with right false, the first whose text differs.
                if (button.getText().toString().equals(text(R.id.flagImageView)) == right) {
                    return button;
                }
            }
        }
        throw new AssertionError("no such guess button");
    }

    /** Plays the shown quiz to its result dialog, with one wrong tap on the first question. */
    private AlertDialog play(boolean oneWrong, List<String> descriptions) {
        // add returns false on a repeat, so the set proves that the 15 questions show 15 different
        // items.
        Set<String> shown = new HashSet<>();
        // The wrong tap comes before question 1 and counts as one more guess, making 16 taps for
        // 15 right answers.
        if (oneWrong) {
            guess(false).performClick();
        }
        for (int question = 1; question <= 15; question++) {
            assertEquals("Вопрос " + question + " из 15", text(R.id.questionNumberTextView));
            assertTrue(descriptions.contains(text(R.id.flagImageView)));
            assertTrue("asked twice", shown.add(text(R.id.flagImageView)));
            guess(true).performClick();
            assertEquals(activity.getString(R.string.correct_answer), text(R.id.answerTextView));
            // 1500 ms between questions lets the delayed next question load; after the 15th no
            // wait is needed before the result dialog is read.
            idle(question < 15 ? 1500 : 0);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private void back() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is its ImageButton child, and clicking it returns to
            // the category list.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle(0);
    }

    /**
     * A table without rows counts as 0; otherwise its best is in the row with id 1.
     */
    private int[] bests() {
        return new int[]{
                Contact.count(Contact.class) == 0 ? 0 : Contact.findById(Contact.class, 1).two,
                Contact1.count(Contact1.class) == 0 ? 0 : Contact1.findById(Contact1.class, 1).two,
                Contact2.count(Contact2.class) == 0 ? 0 : Contact2.findById(Contact2.class, 1).two,
                Contact3.count(Contact3.class) == 0 ? 0 : Contact3.findById(Contact3.class, 1).two};
    }

    @Test
    public void eachCategoryPlaysItsOwnItemsAndKeepsOnlyAHigherBestInItsOwnTable() {
        // Categories 1 and 2 use the first and second 15 entries of opisString, category 3 all of
        // them, category 0 the cislobuk_list items.
        List<String> colours = array(R.array.opisString).subList(0, 15);
        List<String> animals = array(R.array.opisString).subList(15, 30);
        List<List<String>> items = Arrays.asList(array(R.array.cislobuk_list), colours, animals,
                array(R.array.opisString));
        int[] expected = new int[4];
        // expected is shared over the loop: categories not yet played stay at 0, so each check
        // also shows that the other tables were not touched.
        for (int category = 0; category < 4; category++) {
            openCategory(category);
            assertEquals(array(R.array.CatMain).get(category),
                    ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            // 15 right of 16 taps is 93%; then 100% replaces it, and a later 93% does not.
            AlertDialog dialog = play(true, items.get(category));
            expected[category] = 93;
            assertArrayEquals(expected, bests());
            ok(dialog);
            dialog = play(false, items.get(category));
            // The message gets the number of taps, the percentage as a double and the best: 15,
            // 100.0, 100.
            assertEquals(activity.getString(R.string.results, 15, 100.0, 100),
                    shadowOf(dialog).getMessage().toString());
            expected[category] = 100;
            assertArrayEquals(expected, bests());
            ok(dialog);
            dialog = play(true, items.get(category));
            // 16 taps give 15 / 16 = 93.75%, while the stored best stays at 100.
            assertEquals(activity.getString(R.string.results, 16, 93.75, 100),
                    shadowOf(dialog).getMessage().toString());
            assertArrayEquals(expected, bests());

            // Ok starts a new quiz; the back arrow shows the list with the new best.
            ok(dialog);
            // After Ok the counter is back at the first question.
            assertEquals("Вопрос 1 из 15", text(R.id.questionNumberTextView));
            back();
            RecyclerView list = activity.findViewById(R.id.list);
            // All four rows are checked, so every category's best shows, not only the one just
            // played.
            for (int row = 0; row < 4; row++) {
                assertEquals(expected[row] + "%",
                        ((TextView) list.getChildAt(row).findViewById(R.id.proc2)).getText().toString());
            }
        }
    }

    @Test
    public void wrongTapShakesSaysIncorrectAndDisablesThatButton() {
        openCategory(1);
        Button wrong = guess(false);
        wrong.performClick();
        assertEquals(activity.getString(R.string.incorrect_answer), text(R.id.answerTextView));
        // A wrong tap starts an animation on the item view, disables only that button and keeps
        // the same question.
        assertNotNull(activity.findViewById(R.id.flagImageView).getAnimation());
        assertFalse(wrong.isEnabled());
        assertTrue(guess(true).isEnabled());
        assertEquals("Вопрос 1 из 15", text(R.id.questionNumberTextView));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenOpensTheQuizInTheDetailPane() {
        // On a large screen the list stays in fragment_container and the quiz goes into
        // detail_fragment_container; its item comes from the animals slice of opisString.
        openCategory(2);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container) instanceof MainListFragment2);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof CatListFragment);
        assertTrue(array(R.array.opisString).subList(15, 30).contains(text(R.id.flagImageView)));
    }

    @Test
    public void preferenceDefaultsGiveTheRegionsAndAnEmptiedSetGetsTheDefaultBack() {
        // Category 3 takes its regions from the preferences, which by default hold every entry of
        // regions_list.
        openCategory(3);
        AsListFragment quiz = (AsListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals(new HashSet<>(array(R.array.regions_list)), quiz.regionsSet);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Once an empty set is written, the stored value reads back as just default_region, and
        // the open quiz's regionsSet follows it.
        preferences.edit().putStringSet(MainListActivity.REGIONS, new HashSet<String>()).apply();
        assertEquals(Collections.singleton(activity.getString(R.string.default_region)),
                preferences.getStringSet(MainListActivity.REGIONS, null));
        assertEquals(preferences.getStringSet(MainListActivity.REGIONS, null), quiz.regionsSet);
    }
}
