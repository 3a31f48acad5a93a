/*
 * Plays a looping asset chosen from the Loops list and runs the popup used to pick it. A click on
 * the play button either starts two MediaPlayers on the same file or stops and releases them. The
 * first player is chained to the second with setNextMediaPlayer so the switch between them has no
 * gap. Each completion releases the finished player, promotes the next one and prepares a fresh
 * one behind it. The selection icon shows the popup container, a click on the container hides it,
 * and a pick from the popup changes the loop and restarts playback if it was running. The loop's
 * ordinal is kept across recreation through the saved-instance bundle, and onDestroy releases both
 * players.
 */
package com.fennetix.loops;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.fennetix.MainActivity;
import com.fennetix.MainApplication;
import com.fennetix.R;

import java.io.IOException;

public class LoopsController implements LoopsSelectionPopup.Listener,LoopSoundPool.Listener,MediaPlayer.OnCompletionListener {

    private static final String BUNDLE_SELECTED_LOOP = "selected_loop";

    private final AssetManager mAssets;
    private final LoopButton mLoopButton;
    private final View mSelectionIcon;
    private final View mSelectionContainer;
    private final LoopsSelectionPopup mSelection;
    /**
     * True from playSound until the stop branch of toggle; it decides which branch toggle takes
     * and whether onLoopSelected restarts.
     */
    private boolean isPlaying;
    private Loops mCurrentLoop = Loops.Loop1;
    /**
     * The player now sounding; it is the only one whose completion listener is this controller.
     */
    private MediaPlayer mPlayer;
    /**
     * A prepared player chained behind mPlayer, which takes over when mPlayer ends.
     */
    private MediaPlayer mNextPlayer;

    public LoopsController(MainActivity activity, Bundle savedInstanceState) {


        mAssets = activity.getAssets();
        // A missing bundle or key gives index 0, which is Loop1. A stored ordinal must lie within
        // values(): 59 maps to Loop60, but 60 or more throws ArrayIndexOutOfBoundsException.
        int selectedIndex = savedInstanceState!=null ? savedInstanceState.getInt(BUNDLE_SELECTED_LOOP,0) : 0;
        mCurrentLoop = Loops.values()[selectedIndex];
        mLoopButton = activity.findViewById(R.id.loops_play_button);

        mLoopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });

        mSelectionIcon = activity.findViewById(R.id.loops_selection_icon);
        mSelectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelection();
            }
        });

        mSelectionContainer = activity.findViewById(R.id.loops_selection_container);
        mSelection = activity.findViewById(R.id.loops_selection);
        // The popup needs the current loop so it can highlight it, and it reports picks back to
        // this controller.
        mSelection.init(Loops.values(),mCurrentLoop,this);
        mSelectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelection();
            }
        });

        if(isPlaying){
            mLoopButton.play();
        }
    }

    @Override
    public void onLoopsPoolLoaded() {

    }

    private void showSelection(){
        mSelectionContainer.setVisibility(View.VISIBLE);
    }

    public void hideSelection(){
        mSelectionContainer.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as open; GONE and INVISIBLE both count as closed.
     */
    public boolean isSelectionOpened(){
        return mSelectionContainer.getVisibility() == View.VISIBLE;
    }

    private void toggle(){
        if (!isPlaying){
            playSound();
            mLoopButton.play();
        } else{
            // The stop branch releases both players and drops the references, so the next start
            // builds new ones.
            stopSound(mPlayer);
            stopSound(mNextPlayer);
            mPlayer = null;
            mNextPlayer = null;
            mLoopButton.stop();
            isPlaying = false;
        }
    }

    private MediaPlayer initMediaPlayer(String filename){
        MediaPlayer player = new MediaPlayer();
        // The same volume constant is applied to the left and right channels.
        player.setVolume(MainApplication.LOOPS_VOLUME,MainApplication.LOOPS_VOLUME);
        try {
            final AssetFileDescriptor descriptor = mAssets.openFd(filename);
            // An asset is read as a region of the package file, so the start offset and length go
            // with the descriptor. The descriptor can be closed once setDataSource returns.
            player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
            descriptor.close();
            // prepare() is synchronous, so the player is ready to start, or to be chained as next,
            // when this method returns.
            player.prepare();
        } catch (IOException e) {}
        return player;
    }

    private void playSound(){

        // Both players read the same file: mPlayer plays now, and mNextPlayer is queued to take
        // over the moment it ends.
        mPlayer = initMediaPlayer(mCurrentLoop.assetsPath);
        mNextPlayer = initMediaPlayer(mCurrentLoop.assetsPath);
        mPlayer.setNextMediaPlayer(mNextPlayer);
        // The chained player gets this listener only when it is promoted in onCompletion.
        mPlayer.setOnCompletionListener(this);
        mPlayer.start();
        isPlaying = true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // By now the next player has already started. It becomes current, and a fresh player is
        // prepared behind it, so the loop repeats indefinitely. The finished player is released.
        mediaPlayer.release();
        mPlayer = mNextPlayer;
        // The new player is opened and prepared synchronously inside the callback, while the
        // promoted player is already sounding.
        mNextPlayer = initMediaPlayer(mCurrentLoop.assetsPath);
        mPlayer.setNextMediaPlayer(mNextPlayer);
        mPlayer.setOnCompletionListener(this);
    }

    private void stopSound(MediaPlayer player){
        // Accepts null so onDestroy works when nothing is playing.
        if (player!=null) {
            player.stop();
            player.release();
            player.setOnCompletionListener(null);
        }
    }

    @Override
    public void onLoopSelected(Loops loop) {
        hideSelection();
        mCurrentLoop = loop;
        // A stopped loop is not restarted; the new choice is used at the next toggle. When
        // running, the old players are released first, and playSound replaces both references.
        if(isPlaying){
            stopSound(mPlayer);
            stopSound(mNextPlayer);
            playSound();
        }
    }

    public void onSaveInstanceState(Bundle bundle){
        // The ordinal depends on declaration order, so reordering or removing constants changes
        // which loop a saved bundle restores.
        bundle.putInt(BUNDLE_SELECTED_LOOP,mCurrentLoop.ordinal());
    }

    public void onDestroy(){
        stopSound(mPlayer);
        stopSound(mNextPlayer);
    }

    /**
     * Each constant pairs an asset path, opened through AssetManager, with the label shown in the
     * popup. Declaration order gives the popup order and the saved index.
     */
    enum Loops {

        Loop1("loops/075_lofi_basic_groove.ogg",               "75bpm LoFi"),
        Loop2("loops/080_too_much_pot_groove.ogg",             "80bpm Everybody"),
        Loop3("loops/084_noisy_lofi_breakthud.ogg",            "84bpm Break 1"),
        Loop4("loops/090_ac_ambient_groove.ogg",               "90bpm Ambientbreak"),
        Loop5("loops/091_deep_groove_big_snare.ogg",           "91bpm Deep"),
        Loop6("loops/095_classicbrk_8.ogg",                    "95bpm Classic 1"),
        Loop7("loops/100_modern_rap.ogg",                      "100bpm Mossop"),
        Loop8("loops/102_knock_yourself_out.ogg",              "102bpm Knock Knock"),
        Loop9("loops/102_totally_great_break.ogg",             "102bpm Break 2"),
        Loop10("loops/105_perfect_roll.ogg",                   "105bpm Perfect"),
        Loop11("loops/111_classicbrk_39.ogg",                  "111bpm Classic 2"),
        Loop12("loops/111_nice_feeling_you_up.ogg",            "111bpm Nice Gadd"),
        Loop13("loops/116_crunchy_shuffler.ogg",               "116bpm Crunchy swing"),
        Loop14("loops/118_jazzy_nice_flam_snare.ogg",          "118bpm Jazz brush"),
        Loop15("loops/120_rollitonhard.ogg",                   "120bpm Hard Rolling"),
        Loop16("loops/120_straight_clean_funk.ogg",            "120bpm Chad Funk"),
        Loop17("loops/120_triplet_shuffler.ogg",               "120bpm Gadd Shuffle"),
        Loop18("loops/126_hats_in_my_house.ogg",               "126bpm House"),
        Loop19("loops/130_twostep_skipper1.ogg",               "130bpm Garage1"),
        Loop20("loops/130_twostep_skipper2.ogg",               "130bpm Garage2"),
        Loop21("loops/137_whose_gonna_help.ogg",               "137bpm Vintage pop"),
        Loop22("loops/dnbgroove.ogg",               "174bpm DnB Groove"),
        Loop23("loops/Basic55.ogg",                            "Backbeat 55bpm"),
        Loop24("loops/Basic60.ogg",                            "Backbeat 60bpm"),
        Loop25("loops/Basic65.ogg",                            "Backbeat 65bpm"),
        Loop26("loops/Basic70.ogg",                            "Backbeat 70bpm"),
        Loop27("loops/Basic75.ogg",                            "Backbeat 75bpm"),
        Loop28("loops/Basic80.ogg",                            "Backbeat 80bpm"),
        Loop29("loops/Basic85.ogg",                            "Backbeat 85bpm"),
        Loop30("loops/Basic90.ogg",                            "Backbeat 90bpm"),
        Loop31("loops/Basic95.ogg",                            "Backbeat 95bpm"),
        Loop32("loops/Basic100.ogg",                           "Backbeat 100bpm"),
        Loop33("loops/Basic105.ogg",                           "Backbeat 105bpm"),
        Loop34("loops/Basic110.ogg",                           "Backbeat 110bpm"),
        Loop35("loops/Basic115.ogg",                           "Backbeat 115bpm"),
        Loop36("loops/Basic120.ogg",                           "Backbeat 120bpm"),
        Loop37("loops/Basic125.ogg",                           "Backbeat 125bpm"),
        Loop38("loops/Basic130.ogg",                           "Backbeat 130bpm"),
        Loop39("loops/Basic135.ogg",                           "Backbeat 135bpm"),
        Loop40("loops/Basic140.ogg",                           "Backbeat 140bpm"),
        Loop41("loops/sixeight50.ogg",                         "Six eight 50bpm"),
        Loop42("loops/sixeight60.ogg",                         "Six eight 60bpm"),
        Loop43("loops/sixeight70.ogg",                         "Six eight 70bpm"),
        Loop44("loops/sixeight80.ogg",                         "Six eight 80bpm"),
        Loop45("loops/sixeight90.ogg",                         "Six eight 90bpm"),
        Loop46("loops/sixeight100.ogg",                        "Six eight 100bpm"),
        Loop47("loops/sixeight110.ogg",                        "Six eight 110bpm"),
        Loop48("loops/Pitch.ogg",                             "Listening skills: 1?1?1?"),
        Loop49("loops/pitch2.ogg",                            "Listening skills: ?????"),
        Loop50("loops/1_2m7_6m7_4add9_HB.ogg",           "(1  2m7)  (6m7  4add9)"),
        Loop51("loops/1_2m7_6m7_4add9.ogg",                  " 1  2m7    6m7  4add9"),
        Loop52("loops/2m7_4add9_6m7_5s4_HB.ogg",             "(2m7  4add9)  (6m7  5)"),
        Loop53("loops/2m7_4add9_6m7_5s4.ogg",                " 2m7  4add9    6m7  5sus4"),
        Loop54("loops/4_1_6_5_HB.ogg",                       "(4  1)  (6  5)"),
        Loop55("loops/4_1_6_5.ogg",                          " 4  1    6  5"),
        Loop56("loops/4add9_5_6m7_1_HB.ogg",                 "(4add9  5) (6m7  1)"),
        Loop57("loops/4add9_5_6m7_1.ogg",                    " 4add9  5   6m7  1"),
        Loop58("loops/4add9_5_1o3_4add9_HB.ogg",             "(4add9  5)  (1/3  4add9)"),
        Loop59("loops/4add9_5_1o3_4add9.ogg",                " 4add9  5    1/3  4add9`"),
        /**
         * Loop60 uses the same file as Loop59, with a blank label.
         */
        Loop60("loops/4add9_5_1o3_4add9.ogg",                " ");

        public final String assetsPath;
        public final String name;
        Loops(String path,String name){
            this.assetsPath = path;
            this.name = name;
        }
    }
}
