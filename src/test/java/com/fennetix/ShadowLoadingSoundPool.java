package com.fennetix;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of SoundPool that Robolectric leaves undone: asset loads get real ids, and
 * finishLoads() reports every issued load as complete, as the platform does on the main thread;
 * streams get ids of their own, apart from the sample ids, and their stops are kept.
 */
@Implements(SoundPool.class)
public class ShadowLoadingSoundPool extends ShadowSoundPool {

    private static final List<ShadowLoadingSoundPool> sPools = new ArrayList<>();
    private static final AtomicInteger sStreams = new AtomicInteger(1000);
    private static final List<Integer> sStopped = new ArrayList<>();
    /** When set, a pool's second resource load returns only after completeHeldLoads(), or a second. */
    static volatile CountDownLatch sHold;
    private static volatile ShadowLoadingSoundPool sHolder;

    @RealObject
    private SoundPool mRealPool;
    private SoundPool.OnLoadCompleteListener mListener;
    private final List<Integer> mPending = new ArrayList<>();

    public ShadowLoadingSoundPool() {
        synchronized (sPools) {
            sPools.add(this);
        }
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        return pending(super.load("asset@" + afd.getStartOffset(), priority));
    }

    @Implementation
    protected int load(String path, int priority) {
        return pending(super.load(path, priority));
    }

    @Implementation
    protected int load(android.content.Context context, int resId, int priority) {
        int id = pending(super.load(context, resId, priority));
        CountDownLatch hold = sHold;
        if (hold != null && id == 2) {
            sHolder = this;
            try {
                hold.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return id;
    }

    @Implementation
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        super._play(soundId, leftVolume, rightVolume, priority, loop, rate);
        return sStreams.incrementAndGet();
    }

    @Implementation
    protected void stop(int streamId) {
        synchronized (sStopped) {
            sStopped.add(streamId);
        }
    }

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        mListener = listener;
    }

    private synchronized int pending(int id) {
        mPending.add(id);
        return id;
    }

    /** Completes the loads issued so far and returns how many there were. */
    static int finishLoads() {
        int count = 0;
        for (ShadowLoadingSoundPool pool : pools()) {
            List<Integer> ids;
            synchronized (pool) {
                ids = new ArrayList<>(pool.mPending);
                pool.mPending.clear();
            }
            for (int id : ids) {
                pool.mListener.onLoadComplete(pool.mRealPool, id, 0);
                count++;
            }
        }
        return count;
    }

    /** Completes the first two loads while the loader thread has not yet returned from the second. */
    static void completeHeldLoads() throws InterruptedException {
        for (int i = 0; sHolder == null && i < 1000; i++) {
            Thread.sleep(10);
        }
        ShadowLoadingSoundPool pool = sHolder;
        for (int id = 1; id <= 2; id++) {
            synchronized (pool) {
                pool.mPending.remove(Integer.valueOf(id));
            }
            pool.mListener.onLoadComplete(pool.mRealPool, id, 0);
        }
        sHold.countDown();
        sHold = null;
        sHolder = null;
    }

    static int lastStream() {
        return sStreams.get();
    }

    static boolean stopped(int streamId) {
        synchronized (sStopped) {
            return sStopped.contains(streamId);
        }
    }

    /** Playbacks, in every pool, of the sound loaded from this asset. */
    public static List<Playback> assetPlaybacks(String assetPath) throws IOException {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(assetPath)) {
            return pathPlaybacks("asset@" + afd.getStartOffset());
        }
    }

    private static List<Playback> pathPlaybacks(String path) {
        List<Playback> playbacks = new ArrayList<>();
        for (ShadowLoadingSoundPool pool : pools()) {
            playbacks.addAll(pool.getPathPlaybacks(path));
        }
        return playbacks;
    }

    public static List<Playback> resourcePlaybacks(int resId) {
        List<Playback> playbacks = new ArrayList<>();
        for (ShadowLoadingSoundPool pool : pools()) {
            playbacks.addAll(pool.getResourcePlaybacks(resId));
        }
        return playbacks;
    }

    private static List<ShadowLoadingSoundPool> pools() {
        synchronized (sPools) {
            return new ArrayList<>(sPools);
        }
    }

    /** Forgets the pools of earlier launches (Robolectric calls no resetter of a custom shadow). */
    static void reset() {
        synchronized (sPools) {
            sPools.clear();
        }
    }
}
