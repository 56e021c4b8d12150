package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

import java.util.concurrent.Executor;

/**
 * Executors that post work to the main thread or run it directly on the calling thread.
 */
public final class ThreadExecutors {

  @NonNull
  public static Executor getMainThreadExecutor() {
	return mainThreadExecutor;
  }

  @NonNull
  public static Executor getDirectExecutor() {
	return directExecutor;
  }

  public static final Executor mainThreadExecutor = new Executor() {
	@Override
	public void execute(@NonNull Runnable command) {
	  // The command is queued to the UI thread, so execute may return before it runs.
	  Util.postOnUiThread(command);
	}
  };
  public static final Executor directExecutor = new Executor() {
	@Override
	public void execute(@NonNull Runnable command) {
	  // Runs synchronously on the calling thread; anything it throws reaches the caller.
	  command.run();
	}
  };
}
