/*
 * Plays a transition on a widget and its children. load builds it from TransitionData with one
 * TweenTrack per track, aimed at the widget itself (targetIndex -1) or at a child by index. update
 * scales each step by the manager's speed, spends any delay first and then begins the tracks. It
 * then advances time and applies every live track. Once all of them reach state -1, it counts a
 * loop and either restarts through start or stops and hands itself to manager.complete. Children
 * in attachedIndices call onDisposed so tracks aimed at them are dropped. tracks is null before
 * load and after detachTracks, and update, stop and onDisposed return early then.
 */
package com.ui;

import com.fui.tween.TweenManager;
import com.fui.tween.Tween;

public class ActorTween extends Tween implements Widget.DisposeListener {
    Widget actor;
    boolean autoStart;
    boolean completed = false;
    float duration;
    TweenManager manager;
    String name;
    int repeatCount;
    /**
     * restoreState passes startTime on as the delay and repeatCount as the repeat, and only when
     * autoStart is set.
     */
    float startTime;
    TweenTrack[] tracks;

    public ActorTween(TweenManager tweenManager, Widget actor, String name) {
        this.name = name;
        this.actor = actor;
        this.manager = tweenManager;
    }

    @Override
    public void onDisposed(Widget widget) {
        // Clears target and owner of every track aimed at the disposed widget. update and
        // beginTracks skip tracks with a null target; after detachTracks there are none.
        if (this.tracks == null) {
            return;
        }
        for (int i = this.tracks.length - 1; i >= 0; i--) {
            TweenTrack tweenTrack = this.tracks[i];
            if (tweenTrack.target == widget) {
                tweenTrack.target = null;
                tweenTrack.owner = null;
            }
        }
    }

    /**
     * Takes this listener off every track target still set and drops the tracks, so update and
     * stop do nothing until load runs again.
     */
    public void detachTracks() {
        if (this.tracks != null) {
            for (int i = 0; i < this.tracks.length; i++) {
                TweenTrack tweenTrack = this.tracks[i];
                if (tweenTrack.target != null) {
                    tweenTrack.target.removeDisposeListener(this);
                    tweenTrack.target = null;
                    tweenTrack.owner = null;
                }
            }
            this.tracks = null;
        }
    }

    /**
     * Reads straight from actor.children for both targetIndex and attachedIndices, so the children
     * must already be in place when this runs.
     */
    void load(TransitionData transitionData) {
        this.autoStart = transitionData.autoStart;
        this.startTime = transitionData.startTime;
        this.repeatCount = transitionData.repeatCount;
        this.duration = transitionData.duration;
        this.tracks = new TweenTrack[transitionData.tracks.length];
        for (int i = 0; i < transitionData.tracks.length; i++) {
            ActionTrack trackData = transitionData.tracks[i];
            TweenTrack tweenTrack = new TweenTrack();
            tweenTrack.init(trackData);
            if (trackData.targetIndex == -1) {
                tweenTrack.target = this.actor;
            } else {
                tweenTrack.target = this.actor.children.items[trackData.targetIndex];
            }
            this.tracks[i] = tweenTrack;
        }
        for (int index : transitionData.attachedIndices) {
            if (index != -1) {
                this.actor.children.get(index).addDisposeListener(this);
            }
        }
    }

    @Override
    public void update(float dt) {
        // Does nothing until the tween is hosted, running (state above 0) and loaded.
        if (this.host != null && this.state > 0 && this.tracks != null) {
            float step = this.manager.speed * dt;
            // While a delay is pending, elapsed time is spent on the delay. When it runs out, the
            // tracks are begun and the rest of that step is dropped: with delay 0.1 and a step
            // of 0.25, the remaining 0.15 is not applied.
            if (this.delay > 0.0f) {
                this.delay -= step;
                if (this.delay <= 0.0f) {
                    this.delay = 0.0f;
                    beginTracks();
                }
                return;
            }
            while (this.state == 1 && step > 0.0f) {
                this.time += step;
                // Time is clamped at duration, so no track is applied past the end: a step of 0.3
                // at time 0.9 with duration 1.0 applies progress at 1.0.
                if (this.time >= this.duration) {
                    this.time = this.duration;
                    step = this.time - this.duration;
                } else {
                    step = 0.0f;
                }
                // completed starts true and is cleared by any running track that has not reached
                // state -1. Tracks with no target, or not in state 1, do not hold the loop open.
                this.completed = true;
                for (int i = 0; i < this.tracks.length; i++) {
                    TweenTrack tweenTrack = this.tracks[i];
                    if (tweenTrack.target != null && tweenTrack.state == 1) {
                        tweenTrack.applyProgress(this, this.time);
                        if (tweenTrack.state != -1) {
                            this.completed = false;
                        }
                    }
                }
                if (this.completed) {
                    this.loopIndex++;
                    // A loopLimit of -1 never ends. Otherwise, with loopLimit 2, the first
                    // completion gives loopIndex 1 and restarts, and the second gives 2, resets it
                    // to 0 and sets state 0, which also ends the while.
                    if (this.loopLimit != -1 && this.loopIndex >= this.loopLimit) {
                        this.loopIndex = 0;
                        this.state = 0;
                        this.manager.complete(this);
                        continue;
                    }
                    // Another loop remains: restart from the beginning
                    this.state = 1;
                    start();
                }
            }
        }
    }

    @Override
    public boolean isCompleted() {
        return this.completed;
    }

    void beginTracks() {
        for (int i = 0; i < this.tracks.length; i++) {
            if (this.tracks[i].target != null) {
                this.tracks[i].begin();
            }
        }
    }

    @Override
    public Tween start() {
        this.time = 0.0f;
        this.state = 1;
        reset();
        return this;
    }

    @Override
    public void reset() {
        this.completed = false;
        // With a delay pending, beginning the tracks is deferred until update runs the delay out.
        if (this.delay == 0.0f) {
            beginTracks();
        }
    }

    public void restoreState() {
        if (this.autoStart) {
            playAt(this.startTime, this.repeatCount);
        }
    }

    public void playAt(float delay, int repeat) {
        // The tween is removed before being added again, so replaying does not register it twice.
        // A repeat of 1 is passed on as 0.
        this.actor.removeTween(this);
        this.actor.addTween(setDelay(delay).setRepeat(repeat == 1 ? 0 : repeat));
    }

    @Override
    public void stop() {
        super.stop();
        if (this.tracks != null) {
            for (int i = 0; i < this.tracks.length; i++) {
                // After the base stop, only Shake tracks get an extra shake() call.
                if (this.tracks[i].actionType == TrackActionType.Shake) {
                    this.tracks[i].shake();
                }
            }
        }
    }

    void notifyEvent(Command command, Widget widget) {
        // Does nothing for a widget without layoutData; otherwise it hands over this tween and the
        // command's target.
        if (widget.layoutData != null) {
            widget.layoutData.onTweenEvent(this, command.target);
        }
    }
}
