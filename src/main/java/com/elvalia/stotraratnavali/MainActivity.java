package com.elvalia.stotraratnavali;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity{
    private ListView songList;
    public TextView SongName;
    ImageButton play,next,previous;
    private SeekBar seekBar;
    public TextView startTimeText, endTimeText;
    /**
     * Both positions are in milliseconds. They are cast to long for formatting and to int for the
     * seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;
    public int songNumber=0;
    public AudioManager am; // this is for call prioratise
    /**
     * A Handler made with no arguments uses the looper of the thread that builds the activity, so
     * UpdateSongTime runs on the UI thread.
     */
    private Handler myHandler = new Handler();
    private boolean playing = false;
    private CustomAdapter adapter;
    private ArrayList<Music> arrayList;
    public MediaPlayer mp;
    public int NumberOfSong;
    public boolean isSongselectionInProgress=false;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The listener is passed with every focus request, so focus changes for either request
        // reach handleAudioFocusChange.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
        {

            @Override
            public void onAudioFocusChange(int focusChange) {
                handleAudioFocusChange(focusChange);
            }

        };
        // load all element
        songList = findViewById(R.id.mainList);
        SongName = findViewById(R.id.textsong);
        play = findViewById(R.id.buttonPlay);
        play.setImageResource(R.drawable.ic_play);
        next = findViewById(R.id.buttonNext);
        previous = findViewById(R.id.Rewind);
        seekBar = findViewById(R.id.seekBar);
        startTimeText = findViewById(R.id.starttimetext);
        endTimeText = findViewById(R.id.endtimetext);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Lets create a array list Object

        arrayList = new ArrayList<>();
        // List order defines songNumber: the entry named "1." is index 0. Some raw resources
        // appear at two positions; each position is a separate entry.
        arrayList.add(new Music("1.अन्नपूर्णा स्तोत्र-Annapurna Stotra","श्री शंकराचार्य विरचित",R.raw.annapurnastotra));
        arrayList.add(new Music("2.भवान्यष्टकम्-Bhavynashtakam","श्री शंकराचार्य विरचित",R.raw.bhavanyastakam));
        arrayList.add(new Music("3.सीता राम अष्टकं-Sita Ram Ashtakam ","श्री राम अष्टक",R.raw.sitaramashtakam));
        arrayList.add(new Music("4.चिदानंद रूप शिवोहम-Chidanand Rupa Shivoham","निर्वाण शतकाम",R.raw.chidanadarupashivoham));
        arrayList.add(new Music("5.देव्यपराधक्षमापन स्तोत्र-Devyaapradhshamapana Stotra","श्री शंकराचार्य  विरचित",R.raw.divyaapradhkshamapanastotram));
        arrayList.add(new Music("6.गोदावरी प्रार्थना-Godavari Prathana","स्वामी वरदानंद भारती",R.raw.godavariprarthana));
        arrayList.add(new Music("7.गोविंदा अष्टकम्-Govinda Ashtakam","श्री शंकराचार्य  विरचित",R.raw.govindashtakmshakaracharyavirachit));
        arrayList.add(new Music("8.शिव तांडव स्तोत्र-Shiv Tandav Stotra","दशानन",R.raw.shivtandavstotra));
        arrayList.add(new Music("9.केवलाष्टकम्-Kevala Ashtakam","विष्णू अष्टक",R.raw.kaivaylaashatak));
        arrayList.add(new Music("10.श्रीकृष्ण अष्टक-Shirkrishna Ashtakam","-श्री शंकराचार्य विरचित",R.raw.shrikrishnaashtakshakaracharyakruta));
        arrayList.add(new Music("11.मधुराष्टकम-MadhuraAshtkam","-श्री वल्लभाचार्य विरचित",R.raw.madhurashtakamvallabhacharyavirachit));
        arrayList.add(new Music("12.पांडुरंग अष्टकम्-Pandurang Ashtkam","श्री शंकराचार्य विरचित",R.raw.panduragashtak));
        arrayList.add(new Music("13.राम कृष्ण हरि-Ram Krishna Hari","राम कृष्ण हरि भजन ",R.raw.ramkrishnahari));
        arrayList.add(new Music("14.श्रीरामस्तुति -Shri Ram stuti","श्री ब्रह्मदेव कृत",R.raw.ramstuti));
        arrayList.add(new Music("15.शान्ताकारं भुजगशयनं -Shantakaram Bhujagshaynam","-विष्णू प्रार्थना",R.raw.shantakarambhujagashayanamvishnustotra));
        arrayList.add(new Music("16.शारदा स्तोत्र-Sharda Stotra","-शारदा स्तोत्र",R.raw.shardastotra));
        arrayList.add(new Music("17.शिवाष्टकम्-Shiv Ashtakam","-श्री शंकराचार्य विरचित",R.raw.shivaashtakam));
        arrayList.add(new Music("18.शिव अपराधा क्षमपण स्तोत्रम्-Shiv Aparadha Shamapan Stotra","-श्री शंकराचार्य  विरचित",R.raw.shivaparadhapana));
        arrayList.add(new Music("19.शिव मानस पूजा-Shiv Manas Pooja","-श्री शंकराचार्य विरचित",R.raw.shivmanaspoojabyshakaracharya));
        arrayList.add(new Music("20.शिव पंचाक्षर स्तोत्र-Shiv Panchakshar Stotra","-श्री शंकराचार्य विरचित",R.raw.shivpanchaksharastotra));
        arrayList.add(new Music("21.श्रीकृष्ण अष्टक-ShriKrishna Ashtak","-श्री जगन्नाथ विरचित",R.raw.shrikrishanashtakshrijaagnathvirachit));
        arrayList.add(new Music("22.श्रीकृष्ण अष्टक 2-ShriKrishna Ashtak 2","-श्री शंकराचार्य विरचित",R.raw.shrikrishnaashtakshakaracharyakruta));
        arrayList.add(new Music("23.श्री लक्ष्मी नृसिंह स्तोत्र-ShriLaxmi Nrusingh Stotra","-श्री शंकराचार्य विरचित",R.raw.shrilaxminrusinghstotra));
        arrayList.add(new Music("24.श्रीरामस्तुति-ShriRam Stuti","-संत तुलसीदास विरचित",R.raw.shriramstutitulsidasvirachit));
        arrayList.add(new Music("25.श्री सुक्तम्-Shri Suktam","-देवी सुक्तम्",R.raw.shrisuktam));
        arrayList.add(new Music("26.सीता राम अष्टकं - SitaRam Ashtakam","-श्री राम अष्टक",R.raw.sitaramashtakam));
        arrayList.add(new Music("27.सीता राम अष्टकं -2- SitaRam Ashtakam-2","-श्री राम अष्टक",R.raw.sitaramashtakamtwo));
        arrayList.add(new Music("28.यमुनाष्टक-YamunAshtakam","-श्री शंकराचार्य विरचित",R.raw.yamunaashtakambyshakaracharya));


        adapter = new CustomAdapter(this,R.layout.custom_music_item,arrayList);
        songList.setAdapter(adapter);

        NumberOfSong = arrayList.size(); // used to wrap around when moving between songs

        Toast.makeText(this,"Click on song to play",Toast.LENGTH_SHORT).show();

        // if user click on one item in the list it will simply scrap the name and icon position and send it to
        // find media file

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on arrayList, so the clicked row position is also the
                // arrayList index.
                songNumber = position;
                findAndPlayMedia();
                play.setImageResource(R.drawable.ic_pasue);
                SongName.setText(arrayList.get(position).getName());
                    // this is for call or other notification
                if(MPRequestAudioFocus(onAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                    findAndPlayMedia();

                // this will handel the play button
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(MPRequestAudioFocus(onAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                        {
                            mp.start(); // for call and play
                            play.setImageResource(R.drawable.ic_pasue);
                        }

                        // While a track plays, the press pauses it. findAndPlayMedia and
                        // handleAudioFocusChange keep playing in step with the player.
                        if(!playing)
                        {
                            play.setImageResource(R.drawable.ic_pasue);
                            mp.start();
                            playing = true;
                        }
                        else {
                            play.setImageResource(R.drawable.ic_play);
                            playing = false;
                            mp.pause();
                        }
                    }
                });

            }
        });




    }
    // find media file method
    public void findAndPlayMedia() {
        // Releasing first keeps a single player and removes the previous UpdateSongTime loop
        // before a new one is posted below. Otherwise two loops would each reschedule every 100
        // ms.
        releaseMediaPlayer();
            // MediaPlayer.create returns an already prepared player, so start can follow directly.
            mp = MediaPlayer.create(MainActivity.this,arrayList.get(songNumber).getSong());
            mp.start();
            playing = true;

            finalTime = mp.getDuration();
            startTime = mp.getCurrentPosition();
            // The seek bar range equals the duration in milliseconds, so a progress value can be
            // passed straight to seekTo.
            seekBar.setMax((int) finalTime);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // it mean that song is completed
                    songNumber++;
                    // Wraps past the last entry; with 28 songs, index 27 + 1 = 28 % 28 = 0.
                    songNumber = songNumber % NumberOfSong;
                    SongName.setText(arrayList.get(songNumber).getName());
                    findAndPlayMedia();
                }
            });

            // Splits milliseconds into whole minutes and leftover seconds: 185000 ms gives 185 s,
            // so 3 min and 185 - 180 = 5 sec.
            endTimeText.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
            ));
            startTimeText.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
            ));
            seekBar.setProgress((int) startTime);
            // periodically update the seekbar with the current time of the song
            myHandler.postDelayed(UpdateSongTime, 100);
            // now If user come and changed the time of the seekbar then i will update the song to that position
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress in UpdateSongTime also fires this callback. Without the fromUser
                    // check, every tick would seek to the position just read.
                    if (fromUser == true)
                        mp.seekTo(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // for next image button
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    songNumber++;
                    songNumber = songNumber % NumberOfSong;
                    SongName.setText(arrayList.get(songNumber).getName());
                    findAndPlayMedia(); // if user click again then it will handale it automatically
                }
            });

            // for previous button
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping back from index 0 wraps to the last entry, NumberOfSong - 1.
                    if (songNumber == 0)
                        songNumber = NumberOfSong - 1;
                    else
                        songNumber--;
                    SongName.setText(arrayList.get(songNumber).getName());
                    findAndPlayMedia(); // again send it to function find and play
                }

            });

    }

    // this is updated song time

    final Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // When the title reads "Loading song..", the method returns without reposting itself,
            // so updates stop until findAndPlayMedia posts the loop again.
            if(SongName.getText().toString().equals("Loading song.."))
                return; // its mean that song is not intialized
                else
                    isSongselectionInProgress = false; // this mean song is running

            // This reads mp without a null check. That works because releaseMediaPlayer removes
            // this callback before it nulls mp.
            startTime = mp.getCurrentPosition();
            startTimeText.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
            ));

            endTimeText.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
            ));

            seekBar.setProgress((int) startTime);
            // Reschedules itself, giving a refresh about every 100 ms while a track is loaded.
            myHandler.postDelayed(this, 100);
        }

    };

    int MPRequestAudioFocus(AudioManager.OnAudioFocusChangeListener l)
    {

        int result =am.requestAudioFocus(l,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        // Any result other than granted, such as delayed, maps to failed.
        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        else
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    }

    private void releaseMediaPlayer() {

        // If the media player is not null, then it may be currently playing a sound.
        try {
            // If stop or release throws, the exception is printed and swallowed, and mp keeps its
            // old reference.
            if ( mp != null) {
                // Stop playback if needed and release its resources
                // because we no longer need it.
                if(mp.isPlaying())
                    mp.stop();

                // This must come before release and before mp is cleared, so a pending tick cannot
                // read a released or null player.
                myHandler.removeCallbacks(UpdateSongTime);
                mp.release();
                // Set the media player back to null. For our code, we've decided that
                // setting the media player to null is an easy way to tell that the media player
                // is not configured to play an audio file at the moment.
                mp = null;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
  // this is for call or other activity
    public void handleAudioFocusChange(int focusChange)
    {
        // Focus changes that arrive before any track has been loaded are ignored.
        if(mp == null)
            return;
        switch (focusChange)
        {
            // Transient and permanent loss both pause playback. A focus change not listed here,
            // such as a duck request, falls through and does nothing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mp.pause(); // focus lost, e.g. to a call or another app
                playing = false;
                play.setImageResource(R.drawable.ic_play);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                mp.start();
                playing = true;
                play.setImageResource(R.drawable.ic_pasue);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("स्तोत्र रत्नावली");
        builder.setMessage("Do you want to exit the app?");
        // Back or an outside tap dismisses the dialog, the same as No.
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User clicked Yes button, leave the app
                MainActivity.super.onBackPressed();
                // This runs in the same click after the activity begins finishing, so playback and
                // the update loop stop as the app closes.
                releaseMediaPlayer();
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked No button, stay in the app
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy()
    {
        // Leaving other than through the exit dialog, as on rotation, must not leave the player
        // playing, the update loop holding this activity, or the audio focus taken.
        releaseMediaPlayer();
        am.abandonAudioFocus(onAudioFocusChangeListener);
        super.onDestroy();
    }

}
