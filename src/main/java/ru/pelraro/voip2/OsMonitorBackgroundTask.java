package ru.pelraro.voip2;

import org.logging.util.Log;

// Clears the background flag and notifies native code once no activity is left in progress.
class OsMonitorBackgroundTask implements Runnable {
  final OsMonitor monitor;

  OsMonitorBackgroundTask(OsMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void run() {
    if (!monitor._isActivityBackground) {
      return;
    }
    if (monitor._activitiesInProgress().isEmpty()) {
      // Cleared even when not started, so a repeated run returns early and does not notify again
      // until the flag is set once more.
      monitor._isActivityBackground = false;
      if (monitor._isStarted()) {
        Log.write("os_monitor", "nativeOnGoneToBackground");
        monitor.nativeOnGoneToBackground(monitor._ptrOsMonitorContext, true);
      }
    }
  }
}
