/*
 * Wraps a SoundPool that plays one stream at a time, loads a list of asset descriptors keyed by
 * their path string, and plays a chosen sample on endless repeat. loadSounds records each sample's
 * pool id in an entry. The pool's load-complete callback then marks the matching entry, and
 * isLoaded turns true once the callback for the highest sample id arrives. playSound plays only
 * entries whose load succeeded, and stop halts the last stream it started.
 */
package com.fennetix.loops;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoopSoundPool  implements SoundPool.OnLoadCompleteListener {

    private final Map<String,SoundSampleEntity> soundMap;
    private final SoundPool soundPool;
    private final Context context;
    private boolean isLoaded;
    private boolean isPlaying;
    private Integer mPlayingLoop;
    public LoopSoundPool(Context context) {
        this.context = context;
        soundMap = new ConcurrentHashMap<>();
        // A limit of one stream means only one sample sounds at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        soundPool.setOnLoadCompleteListener(this);
    }

    public void loadSounds(List<SoundPath> files){
        for (SoundPath file : files) {
            // load returns the sample id at once while decoding finishes later, so each entry
            // starts unloaded and onLoadComplete flips it. A repeated path replaces the earlier
            // map entry, but the older sample stays in the pool.
            SoundSampleEntity item = new SoundSampleEntity(soundPool.load(file.assets,1),file.path,false);
            soundMap.put(file.path,item);
        }
    }


    public void playSound(String path){
        SoundSampleEntity entity = soundMap.get(path);
        // Plays only a positive id whose load callback reported success; otherwise the call does
        // nothing and isPlaying keeps its value.
        if(entity!=null && entity.getSampleId()>0 && entity.isLoaded()){
            // Volume 1.0 on both channels, priority 1, loop -1 (repeat until stopped) and rate
            // 1.0. The returned stream id is kept for stop().
            mPlayingLoop = soundPool.play(entity.getSampleId(),1.0f,1.0f,1,-1,1.0f);
            isPlaying = true;
        }
    }

    public void stop(){
        // mPlayingLoop is null until the first play and keeps its stream id after stopping.
        if(mPlayingLoop!=null) {
            soundPool.stop(mPlayingLoop);
        }
        isPlaying = false;
    }

    public void release(){
        if (soundPool!=null){
            // A released SoundPool can't load or play again, so this object is finished after
            // release.
            soundPool.release();
        }
        isPlaying = false;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int id, int status) {
        synchronized (this){
            final SoundSampleEntity entity = getEntity(id);
            if (entity!=null){
                // Status 0 means the sample decoded; any other status leaves the entry unplayable.
                entity.setLoaded(status==0);
                // The highest id is taken as the end of the batch, whatever its status. For ids 1,
                // 2 and 3, isLoaded is set when 3 reports, even if 1 or 2 have not reported yet.
                if( id == maxSampleId()){
                    isLoaded = true;
                }
            }
        }
    }

    /**
     * Returns 0 for an empty map.
     */
    private int maxSampleId(){
        int id = 0;
        for (Map.Entry<String, SoundSampleEntity> entry : soundMap.entrySet()) {
            final SoundSampleEntity value = entry.getValue();
            if(value.getSampleId()>id){
                id = value.getSampleId();
            }
        }
        return id;
    }

    /**
     * Linear scan over all entries; returns null when no entry has the id.
     */
    private SoundSampleEntity getEntity(int id){
        for (Map.Entry<String, SoundSampleEntity> entry : soundMap.entrySet()) {
            final SoundSampleEntity value = entry.getValue();
            if(value.getSampleId()==id){
                return value;
            }
        }
        return null;
    }

    /**
     * Pairs the key used in soundMap with the descriptor that SoundPool loads from.
     */
    static class SoundPath{

        final AssetFileDescriptor assets;
        final String path;

        SoundPath(final String path,final AssetFileDescriptor desc){
            this.assets = desc;
            this.path = path;
        }
    }

    /**
     * Per-sample record of the pool id, its key, and whether its load finished successfully.
     */
    private static class SoundSampleEntity{

        private final int sampleId;
        private final String path;
        private boolean isLoaded;

        SoundSampleEntity(int id,String path,boolean isLoaded){
            this.isLoaded = isLoaded;
            this.path = path;
            this.sampleId = id;
        }

        int getSampleId(){
            return sampleId;
        }

        String getPath(){
            return path;
        }

        boolean isLoaded(){
            return isLoaded;
        }

        void setLoaded(boolean loaded){
            isLoaded = loaded;
        }


    }

    public boolean isPlaying(){
        return isPlaying;
    }
    public boolean isLoaded(){
        return isLoaded;
    }

    interface Listener{
        void onLoopsPoolLoaded();
    }
}
