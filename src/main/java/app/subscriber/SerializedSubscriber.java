package app.subscriber;

import da.b_2;

import app.convert.ChunkedList;

import xb.c_2;

/**
 * Serializes signals from several threads into one downstream. One thread emits while the others
 * queue, and the emitting thread drains the queue before giving up the role.
 */
public final class SerializedSubscriber<T> implements b_2<T>, c_2 {
    public final xb.b_2<? super T> downstream;
    public c_2 upstream;
    public boolean emitting;
    public ChunkedList queue;
    public volatile boolean done;

    public SerializedSubscriber(xb.b_2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void b(c_2 s) {
        // upstream is stored only if the pa.c_2.d check passes. This wrapper then goes downstream,
        // so request and cancel pass through it.
        if (pa.c_2.d(this.upstream, s)) {
            this.upstream = s;

            downstream.b(this);
        }
    }

    @Override
    public final void f(T t) {
        // Lock-free check of the volatile flag. It is repeated under the lock.
        if (done) {
            return;
        }
        // A null item cancels upstream and is turned into an error instead of being passed on.
        if (t == null) {
            upstream.cancel();
            d(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is emitting, so the item is queued for it to deliver in order.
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
        downstream.f(t);
        // drain whatever other threads queued while this one was emitting
        for (; ; ) {
            ChunkedList q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                // The whole batch is taken under the lock, so new items start a fresh queue while
                // this batch is delivered outside the lock.
                queue = null;
            }

            xb.b_2<? super T> subscriber = downstream;
            Object[] chunk = (Object[]) q.head;
            int capacity = q.capacity;
            while (chunk != null) {
                for (int index = 0; index < capacity; index++) {
                    Object item = chunk[index];
                    // A null slot marks the end of the filled entries in this chunk.
                    if (item == null) {
                        break;
                    }
                    // Terminal markers return without clearing emitting, so nothing further is
                    // delivered.
                    if (item == qa.b_2.COMPLETE) {
                        subscriber.onComplete();
                        return;
                    }
                    if (item instanceof qa.b_2.a_2) {
                        subscriber.d(((qa.b_2.a_2) item).e);
                        return;
                    }
                    if (item instanceof qa.b_2.b_3) {
                        subscriber.b(((qa.b_2.b_3) item).upstream);
                    } else {
                        subscriber.f((T) item);
                    }
                }
                // the slot after the last element links to the next chunk
                chunk = (Object[]) chunk[capacity];
            }
        }
    }

    @Override
    public final void d(Throwable t) {
        // Errors after termination go to ra.a_2.b, not downstream.
        if (done) {
            ra.a_2.b(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                reportError = false;
                // Another thread is emitting, so done is set now and the error is left in the
                // queue for that thread.
                if (emitting) {
                    done = true;
                    ChunkedList q = queue;
                    if (q == null) {
                        q = new ChunkedList();
                        queue = q;
                    }
                    ((Object[]) q.head)[0] = new qa.b_2.a_2(t);
                    return;
                }
                // Setting emitting together with done makes any concurrent call queue or return
                // instead of emitting.
                done = true;
                emitting = true;
            }
        }
        if (reportError) {
            ra.a_2.b(t);
            return;
        }

        downstream.d(t);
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
            // Completion during emission is queued as the COMPLETE marker for the draining thread.
            if (emitting) {
                ChunkedList q = queue;
                if (q == null) {
                    q = new ChunkedList();
                    queue = q;
                }
                q.append(qa.b_2.COMPLETE);
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public final void request(long n) {
        upstream.request(n);
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }
}
