/*
 * Wraps a Retrofit Call so that enqueue's callbacks are run through a chosen Executor rather than
 * on the thread where the delegate completes. adapt wraps a call in ExecutorCall, which forwards
 * every other Call method to the delegate unchanged. For enqueue it substitutes
 * ForwardingCallback, which passes the response or the failure to the executor.
 */
package httpcall;

import com.obbevel.common.utils.DispatchRunnable;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Wraps Retrofit calls so that their callbacks run on the given executor. */
public final class CallbackExecutorFactory {
    public final Executor executor;

    public CallbackExecutorFactory(Executor executor) {
        this.executor = executor;
    }

    public <T> Call<T> adapt(Call<T> call) {
        return new ExecutorCall<>(executor, call);
    }

    public static final class ExecutorCall<T> implements Call<T> {
        public final Executor executor;
        public final Call<T> delegate;

        public ExecutorCall(Executor executor, Call<T> delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            // The caller's callback is never given to the delegate directly; every result passes
            // through the forwarding callback.
            delegate.enqueue(new ForwardingCallback<>(this, callback));
        }

        @Override
        public Response<T> execute() throws IOException {
            // A synchronous call runs on the caller's thread; the executor is not used.
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone keeps the same executor, so a retried call still delivers its results
            // through it.
            return new ExecutorCall<>(executor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        /** Hands the delegate's result to the callback on the executor (see DispatchRunnable). */
        public static final class ForwardingCallback<T> implements Callback<T> {
            public final ExecutorCall<T> outer;
            public final Callback<T> callback;

            public ForwardingCallback(ExecutorCall<T> outer, Callback<T> callback) {
                this.outer = outer;
                this.callback = callback;
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The response is handed on as a DispatchRunnable built from this forwarding
                // callback, the caller's callback and the response, and run on the executor.
                outer.executor.execute(new DispatchRunnable(this, callback, response, 3));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The failure is reported with the wrapper as its Call, so the callback sees the
                // same object it was enqueued on.
                outer.executor.execute(() -> callback.onFailure(outer, t));
            }
        }
    }
}
