/*
 * When run, asks the AdManager singleton to show an ad for the held BirthdayCakeActivity; the
 * activity reference is kept until then.
 */
package com.prinelix.birthdaywishes.main;

import com.prinelix.birthdaywishes.AdManager;

/**
 * Defers showing an ad for the given activity until this runnable is run.
 */
public class ShowAdRunnable implements Runnable {
  public final BirthdayCakeActivity activity;

  public ShowAdRunnable(BirthdayCakeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AdManager.getInstance().showAd(this.activity);
  }
}
