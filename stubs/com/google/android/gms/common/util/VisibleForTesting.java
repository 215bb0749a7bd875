// Stand-in for gms's VisibleForTesting annotation (play-services-basement is not on Maven Central).
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
