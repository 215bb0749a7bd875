// Stand-in for Firebase IID's IPC request (renamed internals of MessengerIpcClient; Firebase is not
// on Maven Central): an id, a message type and a bundle, ended through its task.
package com.google.firebase.iid;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

abstract class Request<T> {
   final int id;
   final int what;
   final Bundle data;
   final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

   Request(int id, int what, Bundle data) {
      this.id = id;
      this.what = what;
      this.data = data;
   }

   /** Ends the request with the service's answer. */
   abstract void handleResponse(Bundle response);

   void fail(Exception e) {
      completionSource.trySetException(e);
   }

   @Override
   public String toString() {
      return "Request { what=" + what + " id=" + id + " }";
   }
}
