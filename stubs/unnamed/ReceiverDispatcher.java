// Stand-in for the out-of-app ad SDK's broadcast dispatcher (not on Maven Central): hands each
// intent to the handlers registered for its action.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ReceiverDispatcher {
   public interface Handler {
      void onReceive(BroadcastReceiver receiver, Intent intent);
   }

   private static final ReceiverDispatcher instance = new ReceiverDispatcher();
   private final Map<String, Handler> handlers = new HashMap<>();

   public static ReceiverDispatcher getInstance() {
      return instance;
   }

   public synchronized void register(String action, Handler handler) {
      handlers.put(action, handler);
   }

   public void dispatch(BroadcastReceiver receiver, Intent intent) {
      Handler handler;
      synchronized (this) {
         handler = handlers.get(intent.getAction());
      }
      if (handler != null) handler.onReceive(receiver, intent);
   }
}
