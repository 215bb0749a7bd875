// Stand-in for the stat-watcher analytics SDK's reporter (not on Maven Central): a reported event
// goes to AdEventTracker's recorder with its JSON fields and the report mode.
package com.stat.watcher.report;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.AdEventTracker;
import unnamed.AdStateListener;
import unnamed.StatEvent;

public class Reporter {
   private static final Reporter instance = new Reporter();

   public static Reporter getInstance() {
      return instance;
   }

   public void report(StatEvent event) { send(event, "default"); }
   public void reportCommon(StatEvent event) { send(event, ReportType.common.name()); }
   public void reportNow(StatEvent event) { send(event, ReportType.now.name()); }
   public void reportLazy(StatEvent event) { send(event, ReportType.lazy.name()); }

   private void send(StatEvent event, String mode) {
      JSONObject json = event.toJson();
      AdStateListener out = AdEventTracker.getInstance().getEvent(event.getEventName());
      for (Iterator<String> it = json.keys(); it.hasNext(); ) {
         String key = it.next();
         out.put(key, json.opt(key));
      }
      out.put("report_type", mode).send();
   }
}
