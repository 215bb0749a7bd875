// Stand-in for the stat-watcher analytics SDK's report modes (not on Maven Central).
package com.stat.watcher.report;

public enum ReportType {
   common, now, lazy
}
