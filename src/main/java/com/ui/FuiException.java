/*
 * An unchecked exception that carries either a message or a wrapped cause, so callers need not
 * declare it.
 */
package com.ui;

/**
 * An error in the UI framework's use: a widget added twice, a missing package item, ...
 */
public class FuiException extends RuntimeException {
   public FuiException(String message) {
      super(message);
   }

   public FuiException(Throwable cause) {
      super(cause);
   }
}
