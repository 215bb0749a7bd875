/*
 * Runs a group of ViewPropertyAnimatorCompat animators as one. start applies the set's duration,
 * interpolator and listener to each animator and starts them all together, and a shared adapter
 * turns their callbacks into a single start and a single end for the set's listener. While started
 * is true, add and the setters are ignored; the flag clears after the last animator ends or on
 * cancel.
 */
package unnamed;

import android.support.annotation.RestrictTo;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class ViewPropertyAnimatorSet {
    final ArrayList<ViewPropertyAnimatorCompat> animators;
    private long duration;
    private Interpolator interpolator;
    ViewPropertyAnimatorListener listener;
    private boolean started;
    private final ViewPropertyAnimatorListenerAdapter listenerAdapter;

    public ViewPropertyAnimatorSet() {
        // -1 means no shared duration; start overrides an animator's duration only when this is 0
        // or more.
        this.duration=-1L;
        this.listenerAdapter=new ViewPropertyAnimatorListenerAdapter() {
            private int endedCount;
            // Only the first animator's start is reported; the listener gets null as its view
            // because the event stands for the whole set.
            private boolean started;

            public void onAnimationStart(View view) {
                if (!this.started) {
                    this.started=true;
                    if (ViewPropertyAnimatorSet.this.listener != null) {
                        ViewPropertyAnimatorSet.this.listener.onAnimationStart(null);
                    }
                }
            }

            void reset() {
                this.endedCount=0;
                this.started=false;
                ViewPropertyAnimatorSet.this.resetState();
            }

            public void onAnimationEnd(View view) {
                int i=this.endedCount + 1;
                this.endedCount=i;
                // The set ends when the end count reaches the number of animators, for example on
                // the third end of three; the reset that follows lets the set be started again.
                if (i == ViewPropertyAnimatorSet.this.animators.size()) {
                    if (ViewPropertyAnimatorSet.this.listener != null) {
                        ViewPropertyAnimatorSet.this.listener.onAnimationEnd(null);
                    }
                    reset();
                }
            }
        };
        this.animators=new ArrayList();
    }

    public ViewPropertyAnimatorSet add(ViewPropertyAnimatorCompat a) {
        if (!this.started) {
            this.animators.add(a);
        }
        return this;
    }

    public ViewPropertyAnimatorSet then(ViewPropertyAnimatorCompat a1, ViewPropertyAnimatorCompat a2) {
        this.animators.add(a1);
        // The start delay of a2 is a1's duration as read now, so a2 begins when a1 finishes: a 300
        // ms a1 delays a2 by 300 ms. Set a1's duration before calling this.
        a2.setStartDelay(a1.getDuration());
        this.animators.add(a2);
        return this;
    }

    public void start() {
        if (!this.started) {
            Iterator it=this.animators.iterator();
            while (it.hasNext()) {
                ViewPropertyAnimatorCompat animator=(ViewPropertyAnimatorCompat) it.next();
                if (this.duration >= 0) {
                    animator.setDuration(this.duration);
                }
                if (this.interpolator != null) {
                    animator.setInterpolator(this.interpolator);
                }
                // Without a listener no adapter is attached, so nothing counts ends and started is
                // cleared only by cancel().
                if (this.listener != null) {
                    animator.setListener(this.listenerAdapter);
                }
                animator.start();
            }
            this.started=true;
        }
    }

    void resetState() {
        this.started=false;
    }

    public void cancel() {
        if (this.started) {
            Iterator it=this.animators.iterator();
            while (it.hasNext()) {
                ((ViewPropertyAnimatorCompat) it.next()).cancel();
            }
            this.started=false;
        }
    }

    public ViewPropertyAnimatorSet setDuration(long duration) {
        if (!this.started) {
            this.duration=duration;
        }
        return this;
    }

    public ViewPropertyAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!this.started) {
            this.interpolator=interpolator;
        }
        return this;
    }

    public ViewPropertyAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (!this.started) {
            this.listener=listener;
        }
        return this;
    }
}
