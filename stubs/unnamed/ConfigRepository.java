// Stand-in for the out-of-app ad SDK's remote config store (not on Maven Central). The configs
// came from the ad server, which is not rebuilt: the store holds what put() gave it, per id.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigRepository {
   private static final ConfigRepository instance = new ConfigRepository();
   private final Map<Integer, Object> configs = new HashMap<>();

   public static ConfigRepository getInstance() {
      return instance;
   }

   public synchronized void put(int id, Object config) {
      configs.put(id, config);
   }

   public synchronized boolean has(int id) {
      return configs.containsKey(id);
   }

   public synchronized <T> T getConfig(int id, Class<T> type) {
      Object config = configs.get(id);
      return type.isInstance(config) ? type.cast(config) : null;
   }
}
