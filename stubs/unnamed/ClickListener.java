// Stand-in for the ad SDK's native-ad click listener (not on Maven Central).
package unnamed;

public interface ClickListener {
   void onClick(ClickableItem item);
}
