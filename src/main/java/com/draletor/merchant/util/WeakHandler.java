package com.draletor.merchant.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Posts runnables to the main thread. The main looper holds a pending runnable only weakly; this
 * handler, owned by the fragment that posts, holds it strongly. Once the fragment is gone, nothing
 * on the looper keeps it, or its runnables, alive.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mPending = new HashSet<>();

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        mPending.add(runnable);
        return mHandler.postDelayed(new WeakRunnable(this, runnable), delayMillis);
    }

    /**
     * Static, so that it keeps neither the handler nor the runnable from being collected.
     */
    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mTarget;

        WeakRunnable(WeakHandler owner, Runnable target) {
            mOwner = new WeakReference<>(owner);
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void run() {
            WeakHandler owner = mOwner.get();
            Runnable target = mTarget.get();
            if (owner != null && target != null) {
                owner.mPending.remove(target);
                target.run();
            }
        }
    }
}
