/*
 * Release and activate callbacks; UiRoot calls release when freeing resources.
 */
package com.ui;

public interface SceneLifecycle {
   void release();

   void activate();
}
