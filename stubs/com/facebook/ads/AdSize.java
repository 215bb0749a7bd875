// Stand-in for Facebook Audience Network's banner size (audience-network-sdk is not on Maven
// Central): type only, as AdSizeHolder only holds one.
package com.facebook.ads;

public class AdSize {
}
