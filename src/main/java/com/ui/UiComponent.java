/*
 * A screen widget that owns a stack of dialogs. applyLayoutData builds the children and then runs
 * the init hook. showDialog creates, registers and shows a dialog, and hooks its close so that the
 * stack and the widget tree stay in step. isPopupShowing and isPaused both just read the stack
 * size.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.fui.tween.TweenFactory;

/**
 * The screen the root shows (UiRoot.currentComponent). It hosts the dialogs: showDialog makes one
 * by its class, adds it on top and shows it; a dialog that hides is taken off the stack and
 * disposed once its close animation is over.
 */
public class UiComponent extends Widget {
   /**
    * Shown dialogs, oldest first. A dialog leaves this stack when it closes, not when it is
    * disposed.
    */
   private final Array<PopupBase> dialogs = new Array<>(PopupBase.class);

   /** Runs once the component's children are built from its package item. */
   protected void init() {
   }

   @Override
   void applyLayoutData(PackageItem layout) {
      super.applyLayoutData(layout);
      // init runs after super has built the children, so subclasses can look the children up
      // there.
      init();
   }

   /** Sizes the component to the root's size. */
   public void applyViewport(float width, float height) {
      setSize(width, height);
   }

   /**
    * Makes a dialog of type (its constructor loads its template), hands it args, adds it above
    * every other child and shows it.
    */
   @SuppressWarnings("unchecked")
   public <T extends PopupBase> T showDialog(Class<T> type, Object... args) {
      PopupBase dialog;
      try {
         // The dialog class needs a no-argument constructor. Because setAccessible is called, the
         // constructor may be private.
         Constructor constructor = ClassReflection.getDeclaredConstructor(type);
         constructor.setAccessible(true);
         dialog = (PopupBase) constructor.newInstance();
      } catch (ReflectionException e) {
         // Reflection failures surface as a FuiException that names the class.
         throw new FuiException("could not make dialog " + type.getName() + ": " + e.getMessage());
      }
      dialog.setData(args);
      // Integer.MAX_VALUE >> 2 (536870911) is the z index that puts the dialog above the other
      // children.
      dialog.setZIndex(Integer.MAX_VALUE >> 2);
      addChild(dialog);
      dialogs.add(dialog);
      // Removal from the stack happens as soon as the close listener runs, so isPaused turns false
      // at once. dispose waits for the delayed call.
      dialog.addCloseListener(closed -> {
         dialogs.removeValue(closed, true);
         // hide() plays a 0.2 s close animation before the dialog goes.
         closed.addTween(TweenFactory.delayCall(0.2f, () -> closed.dispose()));
      });
      dialog.show();
      return (T) dialog;
   }

   /** Hides the topmost shown dialog of type, if any. */
   public void closeDialog(Class<?> type) {
      // Searching from the end finds the newest dialog of that class first.
      for (int i = dialogs.size - 1; i >= 0; i--) {
         // The class must match exactly, so a subclass of type is not closed.
         if (dialogs.items[i].getClass() == type) {
            dialogs.items[i].hide();
            return;
         }
      }
   }

   public boolean isPopupShowing() {
      return dialogs.size > 0;
   }

   /** The battle and timers stop while a dialog is up. */
   public boolean isPaused() {
      return isPopupShowing();
   }

   /** Re-applies the current language's texts and fonts to every localized widget. */
   public void refreshLanguage() {
      stage.languageEvents.dispatch();
   }

   /** Called when the game goes to the background (UiRoot.releaseTouches on pause). */
   public void onAppPause() {
   }

   /** Called when the game comes back to the foreground (UiRoot.onResume). */
   public void onAppResume() {
   }
}
