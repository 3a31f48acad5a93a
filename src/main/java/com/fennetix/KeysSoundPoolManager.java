/*
 * Loads raw audio resources into a SoundPool on background threads and plays them by resource id.
 * Both load methods and the pool's completion listener lock this object, so a completion is
 * handled only after its batch has all its sample ids recorded. The listener then updates the
 * matching entry and forwards the event with the current highest sample id, which KeysController
 * uses to detect the end of a batch.
 */
package com.fennetix;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the SoundPool. The map is keyed by raw resource id and holds the sample id, loaded flag and
 * last stream id; a sample id of 0 means not yet submitted.
 */
public class KeysSoundPoolManager {

    private Context context;
    private SoundPool soundPool;
    private Map<Integer, SoundSampleEntity> soundMap;

    public KeysSoundPoolManager(Context context, List<Integer> audioFiles, final Callback callback) {

        this.context = context;
        // At most 20 streams play at once, on the music stream, with source quality 0.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                synchronized (KeysSoundPoolManager.this) {
                    SoundSampleEntity entity = getEntity(sampleId);
                    // Status 0 marks the sample playable; any other status leaves it unplayable,
                    // and the callback below still fires.
                    if (entity != null)
                        entity.setLoaded(status == 0);
                    // Fires for every completion, matched or not, while the lock is still held.
                    callback.onLoadFinished(sampleId, status, maxSampleId());
                }
            }
        });

        int count = audioFiles.size();

        soundMap = new ConcurrentHashMap<>();
        for (int i = 0; i < count; i++) {
            // A resource id listed twice collapses into one entry.
            soundMap.put(audioFiles.get(i), new SoundSampleEntity(0, false));
        }
    }

    public void load() {
        // Loads off the calling thread. The priority argument is the running count ++i. The batch is
        // issued under the lock that the completion callback takes, so each callback finds its id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (KeysSoundPoolManager.this) {
                    int i = 0;
                    for (Map.Entry<Integer, SoundSampleEntity> entry : soundMap.entrySet()) {
                        entry.getValue().setSampleId(soundPool.load(context, entry.getKey(), ++i));
                    }
                }
            }
        }).start();
    }

    /**
     * Adds or replaces one entry per file with its new sample id, loaded at priority 1; a replaced
     * entry loses its loaded flag and old id.
     */
    public void load(final List<Integer> audioFiles) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (KeysSoundPoolManager.this) {
                    for (int i = 0; i < audioFiles.size(); i++) {
                        soundMap.put(audioFiles.get(i), new SoundSampleEntity(soundPool.load(context, audioFiles.get(i), 1), false));
                    }
                }
            }
        }).start();
    }

    /**
     * Largest sample id in the map, or 0 when nothing has been submitted; it is called from the
     * completion listener under the lock.
     */
    private int maxSampleId() {
        int num = 0;
        for (Map.Entry<Integer, SoundSampleEntity> entry : soundMap.entrySet()) {
            SoundSampleEntity entity = entry.getValue();
            if (entity.getSampleId() > num) {
                num = entity.getSampleId();
            }
        }
        return num;
    }

    /**
     * Linear search by sample id; returns null when no entry holds that id.
     */
    private SoundSampleEntity getEntity(int sampleId) {
        for (Map.Entry<Integer, SoundSampleEntity> entry : soundMap.entrySet()) {
            SoundSampleEntity entity = entry.getValue();
            if (entity.getSampleId() == sampleId) {
                return entity;
            }
        }
        return null;
    }

    public void playSound(int audioFile) {
        SoundSampleEntity entity = soundMap.get(audioFile);
        // audioFile must be a key given to the constructor or load(List); samples that are
        // unloaded or failed to load are skipped silently.
        if ((entity.getSampleId() > 0) && entity.isLoaded()) {
            // Plays once (loop 0) at normal rate and priority 1 with KEYS_VOLUME on both channels;
            // only the latest stream id per sample is kept.
            entity.setStreamId(soundPool.play(entity.getSampleId(), MainApplication.KEYS_VOLUME, MainApplication.KEYS_VOLUME, 1, 0, 1.0f));
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Stops only each sample's latest stream; entries that were never played still hold stream id
     * 0.
     */
    public void stop() {
        if (soundPool != null) {
            for (Map.Entry<Integer, SoundSampleEntity> entry : soundMap.entrySet()) {
                SoundSampleEntity entity = entry.getValue();
                soundPool.stop(entity.getStreamId());
            }
        }
    }

    public interface Callback {
        void onLoadFinished(int sampleId, int status, int maxSampleId);
    }

    /**
     * Mutable per-sample record: sampleId is filled after submission, isLoaded by the completion
     * listener and streamId by playSound.
     */
    private static class SoundSampleEntity {

        private int sampleId;
        private boolean isLoaded;
        private int streamId;

        SoundSampleEntity(int sampleId, boolean isLoaded) {
            this.isLoaded = isLoaded;
            this.sampleId = sampleId;
        }

        int getSampleId() {
            return sampleId;
        }

        void setSampleId(int sampleId) {
            this.sampleId = sampleId;
        }

        boolean isLoaded() {
            return isLoaded;
        }

        void setLoaded(boolean isLoaded) {
            this.isLoaded = isLoaded;
        }

        int getStreamId() {
            return streamId;
        }

        void setStreamId(int streamId) {
            this.streamId = streamId;
        }
    }
}
