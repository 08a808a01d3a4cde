/*
 * Releases the camera on whatever thread runs it, then posts the runnable to the main thread, so
 * the runnable only ever runs after the camera is freed.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import capture.CameraController;

/**
 * Runs on the camera's executor: releases the camera, then hands the runnable to the main thread.
 */
public final class TaskRunnable implements Runnable {
    public final CameraController camera;
    public final Runnable runnable;

    public TaskRunnable(CameraController camera, Runnable runnable) {
        this.camera = camera;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        camera.release();
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
