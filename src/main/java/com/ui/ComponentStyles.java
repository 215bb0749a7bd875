package com.ui;

/** Per-kind settings of a component item; style is a ButtonStyle for buttons. */
public class ComponentStyles {
   public Object style;

   public static class ButtonStyle {
      /** 2 dims the button and plays sound while pressed. */
      public int mode;
      public String sound;
      public float pressedAlpha;
      /** 0 common, 2 radio: selected through the parent's controller. */
      public int state;
   }
}
