// Stand-in for the analytics SDK's Analytics (not on Maven Central): the type its trackers
// implement, its warning log tag, and through getInstance() its log level and events (which go
// to AdEventTracker's recorder).
package unnamed;

public interface Analytics {
   String WARN = "Analytics-W";

   static Settings getInstance() {
      return Settings.instance;
   }

   class Settings {
      static final Settings instance = new Settings();
      public volatile int logLevel;

      public void setLogLevel(int level) {
         logLevel = level;
      }

      public AdStateListener createEvent(String name) {
         return AdEventTracker.getInstance().getEvent(name);
      }
   }
}
