/*
 * Drives MainActivity under Robolectric through what the user sees and hears: the list contents,
 * row taps, play and pause, next and previous with wrap-around, the seek bar, the elapsed-time
 * updates, track completion, audio focus, the exit dialog and teardown. Before each test, setUp
 * makes every recording report DURATION and builds a resumed activity. The helpers look up views,
 * simulate row taps, read the play button's drawable resource and advance the main looper's clock.
 * Tests read activity.songNumber and activity.mp and call handleAudioFocusChange directly, so
 * those members must stay reachable from this package.
 */
package com.elvalia.stotraratnavali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Robolectric's shadows stand in for the framework classes, so shadowOf can inspect MediaPlayer,
 * Toast, AlertDialog and AudioManager state on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // 3 min, 5 sec: the duration the device reports for every recording.
    private static final int DURATION = 185000;

    /**
     * The controller is kept so a test can later drive the activity through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The provider is installed before any player exists; a player created without it would have
     * no media info for its source.
     */
    @Before
    public void setUp() {
        // The device's part: Robolectric decodes no audio, so the test gives each recording's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // setup() carries the activity through create, start and resume, so its views, the start
        // toast and the window flags exist before any assertion runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The generic return lets callers assign the result straight to a ListView, SeekBar or
     * ImageButton; a wrong target type fails with a ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * performItemClick needs a row view, so one is built through the adapter without laying out
     * the list. The position is also passed as the id, and the list's item-click listener fires as
     * it would for a touch.
     */
    private void tapRow(int position) {
        ListView list = view(R.id.mainList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Reads the resource id the button's current drawable was created from, so icons can be
     * compared with R.drawable.ic_play or ic_pasue.
     */
    private int playIcon() {
        return shadowOf(((ImageButton) view(R.id.buttonPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks that index, player source, playing state and title agree with each other, using the
     * adapter's entry at that position as the expected title.
     */
    private void assertPlaying(int position, int rawId) {
        assertEquals(position, activity.songNumber);
        assertEquals(rawId, shadowOf(activity.mp).getSourceResId());
        assertTrue(activity.mp.isPlaying());
        assertEquals(((Music) ((ListView) view(R.id.mainList)).getAdapter().getItem(position)).getName(),
                text(R.id.textsong));
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due in that span;
     * idle(0) runs only the tasks already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsTheListToastAndKeepsTheScreenOn() throws Exception {
        ListView list = view(R.id.mainList);
        // Opening each raw resource throws if an entry's id has no packaged recording.
        assertEquals(28, list.getAdapter().getCount());
        for (int i = 0; i < 28; i++) // each entry's recording is packaged
            activity.getResources().openRawResource(((Music) list.getAdapter().getItem(i)).getSong()).close();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.अन्नपूर्णा स्तोत्र-Annapurna Stotra", ((TextView) row.findViewById(R.id.name)).getText());
        assertEquals("श्री शंकराचार्य विरचित", ((TextView) row.findViewById(R.id.info)).getText());
        View last = list.getAdapter().getView(27, null, list);
        assertEquals("28.यमुनाष्टक-YamunAshtakam", ((TextView) last.findViewById(R.id.name)).getText());
        assertEquals("Click on song to play", ShadowToast.getTextOfLatestToast());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(R.drawable.ic_play, playIcon());
    }

    @Test
    public void tappingARowPlaysItsRecordingAndShowsItsTimes() {
        tapRow(2);
        assertPlaying(2, R.raw.sitaramashtakam);
        assertEquals(R.drawable.ic_pasue, playIcon());
        // 185000 ms is 3 whole minutes (180000) with 5000 ms, 5 seconds, left over.
        assertEquals("3 min, 5 sec", text(R.id.endtimetext));
        assertEquals("0 min, 0 sec", text(R.id.starttimetext));
        assertEquals(DURATION, ((SeekBar) view(R.id.seekBar)).getMax());
    }

    @Test
    public void playButtonPausesAPlayingTrackThenResumes() {
        ImageButton play = view(R.id.buttonPlay);
        tapRow(4);
        play.performClick();
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.ic_play, playIcon());
        play.performClick();
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.drawable.ic_pasue, playIcon());

        // A track started by next is paused by the first press too.
        play.performClick();
        // Next while paused starts the following track. The single press below must then pause it,
        // so the button's state has to follow the new track.
        view(R.id.buttonNext).performClick();
        assertTrue(activity.mp.isPlaying());
        play.performClick();
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.ic_play, playIcon());
    }

    @Test
    public void nextPlaysTheFollowingEntryAndWrapsToTheFirst() {
        // Row 26 plus next reaches 27, the last entry, and one more next wraps back to 0.
        tapRow(26);
        view(R.id.buttonNext).performClick();
        assertPlaying(27, R.raw.yamunaashtakambyshakaracharya);
        view(R.id.buttonNext).performClick();
        assertPlaying(0, R.raw.annapurnastotra);
    }

    @Test
    public void previousPlaysTheEntryBeforeAndWrapsToTheLast() {
        // Row 1 minus one reaches 0, and one more previous wraps to 27, the last entry.
        tapRow(1);
        view(R.id.Rewind).performClick();
        assertPlaying(0, R.raw.annapurnastotra);
        view(R.id.Rewind).performClick();
        assertPlaying(27, R.raw.yamunaashtakambyshakaracharya);
    }

    @Test
    public void draggingTheSeekBarMovesPlaybackButTheCodesChangesDoNot() {
        SeekBar seekBar = view(R.id.seekBar);
        tapRow(0);
        view(R.id.buttonPlay).performClick(); // paused, so the position stays where it is put
        // A change made from code reaches the listener with fromUser false, and the player must
        // not seek; idle(0) flushes anything that change posted.
        seekBar.setProgress(100000);
        idle(0);
        assertEquals(0, activity.mp.getCurrentPosition());
        // A key press on the focused bar is a change from the user, one twentieth of the range.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(0);
        assertEquals(seekBar.getProgress(), activity.mp.getCurrentPosition());
        // One twentieth of 185000 is 9250, so the player lands at 109250.
        assertEquals(100000 + DURATION / 20, activity.mp.getCurrentPosition());
    }

    @Test
    public void elapsedTimeAndSeekBarFollowPlayback() {
        tapRow(0);
        // 65000 ms reads as 1 min, 5 sec; the extra 100 ms gives an update at or after 65000 ms
        // time to run.
        idle(65100);
        assertEquals("1 min, 5 sec", text(R.id.starttimetext));
        int progress = ((SeekBar) view(R.id.seekBar)).getProgress(); // read at the last tick
        // The bar was last set at an earlier tick, so it lies above 65000 ms but not past the
        // player's own position.
        assertTrue(progress > 65000 && progress <= activity.mp.getCurrentPosition());
        assertEquals("3 min, 5 sec", text(R.id.endtimetext));
    }

    @Test
    public void aTrackThatEndsStartsTheNextAndTheLastWrapsToTheFirst() {
        // Idling one full DURATION lets the shadow player reach its end and fire completion, which
        // must start entry 27 and then wrap to 0.
        tapRow(26);
        idle(DURATION);
        assertPlaying(27, R.raw.yamunaashtakambyshakaracharya);
        idle(DURATION);
        assertPlaying(0, R.raw.annapurnastotra);
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() {
        // With mp still null, a focus loss must neither throw nor change the icon.
        activity.handleAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // no track chosen yet: ignored
        assertNull(activity.mp);
        assertEquals(R.drawable.ic_play, playIcon());

        tapRow(3);
        // Uses the listener actually registered with AudioManager when playback began, not a
        // direct method call.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(
                (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.ic_play, playIcon());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK); // not handled
        assertFalse(activity.mp.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.drawable.ic_pasue, playIcon());
    }

    @Test
    public void backAsksBeforeExitingAndNoKeepsPlaying() {
        tapRow(0);
        // Back opens a confirmation dialog instead of finishing at once.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("स्तोत्र रत्नावली", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to exit the app?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog only: the activity stays, and so does playback.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        assertTrue(activity.mp.isPlaying());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertNull(activity.mp);
    }

    @Test
    public void leavingTheScreenOtherwiseStopsPlaybackAndGivesUpFocus() {
        tapRow(0);
        // The reference is kept because the activity clears mp during teardown; State.END is the
        // shadow's state after release().
        MediaPlayer player = activity.mp;
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(am).getLastAudioFocusRequest().listener;
        controller.pause().stop().destroy(); // as on rotation
        assertNull(activity.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Focus is given up with the same listener that requested it.
        assertEquals(listener, shadowOf(am).getLastAbandonedAudioFocusListener());
        idle(200); // the update loop is gone too: a tick would read the cleared player
    }
}
