/*
 * Wraps a subscriber so that onNext, onError and onComplete may arrive from several threads and
 * still reach it one at a time. The thread that sets emitting delivers its own signal and then
 * drains the queue, where other threads leave theirs meanwhile. done, once set, makes later
 * signals be dropped, or reported to RxJavaPlugins for errors. request and cancel pass straight to
 * the upstream subscription.
 */
package app.subscriber;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

import app.convert.ChunkedList;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {
    public final Subscriber<? super T> downstream;
    public Subscription upstream;
    /**
     * Guarded by this object's lock; true while one thread owns delivery to downstream.
     */
    public boolean emitting;
    /**
     * Created lazily under the lock and detached whole by the draining thread, so each batch is
     * delivered in arrival order.
     */
    public ChunkedList queue;
    /**
     * Volatile so the unlocked fast-path checks see termination without taking the lock.
     */
    public volatile boolean done;

    public SerializedSubscriber(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // upstream is stored only if SubscriptionHelper.validate passes. This wrapper then goes downstream,
        // so request and cancel pass through it.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(T t) {
        // Unlocked early exit; the check is repeated under the lock because another thread may
        // terminate in between.
        if (done) {
            return;
        }
        // A null item cancels upstream and ends the stream with an error, since downstream accepts
        // no nulls.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the item is queued for that thread to drain.
            if (emitting) {
                ChunkedList q = queue;
                if (q == null) {
                    q = new ChunkedList();
                    queue = q;
                }
                q.append(t);
                return;
            }
            emitting = true;
        }
        // Called outside the lock so other threads can queue while downstream runs.
        downstream.onNext(t);
        // drain whatever other threads queued while this one was emitting
        for (; ; ) {
            ChunkedList q;
            synchronized (this) {
                q = queue;
                // An empty queue is the only place emitting is reset, ending this thread's turn.
                if (q == null) {
                    emitting = false;
                    return;
                }
                // Detaching the queue lets other threads start a fresh one while this batch is
                // delivered.
                queue = null;
            }

            Subscriber<? super T> subscriber = downstream;
            Object[] chunk = (Object[]) q.head;
            int capacity = q.chunkSize;
            while (chunk != null) {
                for (int index = 0; index < capacity; index++) {
                    Object item = chunk[index];
                    // A null slot marks the end of the filled part of a chunk.
                    if (item == null) {
                        break;
                    }
                    // A terminal signal returns with emitting left set, but done is already set
                    // for errors, and no later signal is delivered after it.
                    if (NotificationLite.isComplete(item)) {
                        subscriber.onComplete();
                        return;
                    }
                    if (NotificationLite.isError(item)) {
                        subscriber.onError(NotificationLite.getError(item));
                        return;
                    }
                    if (NotificationLite.isSubscription(item)) {
                        subscriber.onSubscribe(NotificationLite.getSubscription(item));
                    } else {
                        subscriber.onNext((T) item);
                    }
                }
                // the slot after the last element links to the next chunk
                chunk = (Object[]) chunk[capacity];
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Errors after termination go to RxJavaPlugins.onError, not downstream.
        if (done) {
            // Unlocked check; a second terminal signal is reported to the plugin hook instead of
            // reaching downstream.
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                reportError = false;
                // Sets done at once so no further signals are accepted, and leaves the error in
                // the queue's first chunk for the emitting thread's drain to deliver.
                if (emitting) {
                    done = true;
                    ChunkedList q = queue;
                    if (q == null) {
                        q = new ChunkedList();
                        queue = q;
                    }
                    ((Object[]) q.head)[0] = NotificationLite.error(t);
                    return;
                }
                // Claims emitting as well, so no drain can run alongside the error delivered
                // below.
                done = true;
                emitting = true;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // The completion marker is queued behind any pending items, so they reach downstream
            // first.
            if (emitting) {
                ChunkedList q = queue;
                if (q == null) {
                    q = new ChunkedList();
                    queue = q;
                }
                q.append(NotificationLite.complete());
                return;
            }
            // done is set before delivery so that signals racing with this call are ignored.
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public final void request(long n) {
        // Called without locking; it relies on onSubscribe having stored upstream first.
        upstream.request(n);
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }
}
