/*
 * Extends ImageUploadHelper with thread switching from the AndroidAnnotations runtime.
 * prepareInBackground runs the inherited work on BackgroundExecutor. notifyComplete and
 * notifyError post the inherited callbacks to the UI thread with no delay, so those callbacks run
 * on the UI thread whichever thread calls them.
 */
package com.melreno.araciste.driver.helper;

import android.content.Context;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public class ImageUploadHelper_ extends ImageUploadHelper {
  private Context context_;

  private ImageUploadHelper_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  /**
   * Creates a new helper on every call, so instances share no state.
   */
  public static ImageUploadHelper_ getInstance_(Context context) {
    return new ImageUploadHelper_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  void notifyComplete(final File preparedFile) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ImageUploadHelper_.super.notifyComplete(preparedFile);
      }
    }, 0L);
  }

  @Override
  void notifyError(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ImageUploadHelper_.super.notifyError(message);
      }
    }, 0L);
  }

  @Override
  void prepareInBackground() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ImageUploadHelper_.super.prepareInBackground();
        } catch (Throwable e) {
          // Any Throwable from the background work is passed to the default uncaught exception
          // handler instead of staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
