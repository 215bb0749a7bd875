// Stand-in for the ad SDK's reporter base class defpackage.BaseReporter (not on Maven Central);
// nothing of it is called.
package defpackage;

public class BaseReporter {
}
