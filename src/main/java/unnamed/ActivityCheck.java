/*
 * Two predicates report whether a given Activity is loaded or showing.
 */
package unnamed;

import android.app.Activity;

/**
 * 用于检查 Activity 状态的策略接口。
 */
public interface ActivityCheck {
    boolean isLoaded(Activity activity);

    boolean isShowing(Activity activity);
}
