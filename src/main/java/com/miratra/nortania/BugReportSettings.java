/*
 * Supplies error reporting with its endpoints and context: fixed statistics and crash trace URLs,
 * the early access build as version info, the executor passed in at construction, and automatic
 * submission turned off. Startup installs it through ErrorReporting.setSettings in initServices.
 */
package com.miratra.nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import nortania.BugReportEndpoints;
import nortania.EarlyAccessBuild;
import nortania.VersionInfo;

class BugReportSettings implements BugReportEndpoints {

  /**
   * The same executor startup uses for background tasks, the license store and the app.
   */
  final Executor executor;

  BugReportSettings(NortaNiaMain main, Executor executor) {
    this.executor = executor;
  }

  @Override
  public @NotNull String getBugStatUrl() {
    return "https://api.vendor.example/api/bugstat/product";
  }

  @Override
  public @NotNull String getCrashTraceUrl() {
    return "https://api.vendor.example/api/crashtrace/product";
  }

  @Override
  public @NotNull VersionInfo getProductInfo() {
    return EarlyAccessBuild.getInstance();
  }

  @Override
  public @NotNull Executor getExecutor() {
    return executor;
  }

  @Override
  public boolean isAutoSubmit() {
    return false;
  }
}
