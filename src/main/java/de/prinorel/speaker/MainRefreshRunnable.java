/*
 * A Runnable that reloads the shared package adapter held by BSApplication. The MainActivity
 * reference it keeps is not read in run.
 */
package de.prinorel.speaker;

class MainRefreshRunnable implements Runnable {
  final MainActivity activity;

  MainRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    BSApplication.getAdapter().reload();
  }
}
