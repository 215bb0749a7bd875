// Stand-in for the attribution SDK's conversion values (AppsFlyer-like; not on Maven Central):
// a string map.
package unnamed;

import java.util.HashMap;

public class ConversionValues extends HashMap<String, String> {
}
