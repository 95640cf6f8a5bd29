/*
 * Runs a job on a background thread and reports back on the Android main thread. execute posts to
 * the main looper, where onPreExecute runs first. The job then goes to this instance's single
 * daemon worker thread, and its result or exception is posted back as onPostExecute or
 * onBackgroundError. Because each instance owns one worker thread, several execute calls on the
 * same instance run in the order they were submitted. shutDown interrupts the worker and drops
 * later jobs, and isCancelled then reports the task as cancelled.
 */
package com.fenrinix.common.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class AsyncTask<Params, Progress, Result> {

	private Handler handler;
	private final ExecutorService executor;

	protected AsyncTask() {

		// The daemon flag means a job that is still running does not keep the JVM alive.
		this.executor =  Executors.newSingleThreadExecutor(runnable -> {
			Thread t = new Thread(runnable);
			t.setDaemon(true);
			return t;
		});

	}

	//use this get handler method that if we want pump new runnable
	public Handler getHandler() {
		if (this.handler == null) {
			synchronized (AsyncTask.class) {
				this.handler = new Handler(Looper.getMainLooper());
			}
		}

		return handler;
	}

	public void publishProgress (Progress prog) {

		this.getHandler().post(() -> onProgressUpdate(prog));

	}

	public void execute () {
		execute(null);
	}

	public void execute (final Params param) {

    	getHandler().post(() -> {

        onPreExecute();

		try {
		executor.execute(() -> {
			final Result result;
			try {
				result = doInBackground(param);
			} catch (Exception e) {
				getHandler().post(() -> onBackgroundError(e));
				return;
			}
			getHandler().post(() -> onPostExecute(result));
		});
		} catch (RejectedExecutionException ignored) {
			// shutDown ran before this runnable; the job is dropped.
		}
    });


	}

	public void shutDown() {
		if (executor != null ) {
			this.executor.shutdownNow();
		}
	}

	public boolean isCancelled() {
		if (executor == null || executor.isTerminated() || executor.isShutdown()) {
			return true;
		} else {
			return false;
		}
	}

	protected void onPreExecute () {
		//handle in subclass
	}

	protected void onProgressUpdate(final Progress prog) {
		//handle in subclass
	}

	protected void onBackgroundError(final Exception e) {
		//handle in subclass
	}

	protected abstract Result doInBackground(final Params param);


	public ExecutorService getExecutor() {
		return executor;
	}

	protected abstract void onPostExecute(final Result Result);

}
