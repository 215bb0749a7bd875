// Stand-in for gms's KeepForSdk annotation (play-services-basement is not on Maven Central).
package com.google.android.gms.common.annotation;

public @interface KeepForSdk {
}
