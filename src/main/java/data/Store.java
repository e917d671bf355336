package data;

import com.obbevel.common.utils.ProviderSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** What a ProviderSource hands out: the subscriptions its dialog holds while it is shown. */
public class Store {
    public final int kind;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public Store(int kind) {
        this.kind = kind;
    }

    /** Keeps the subscription until dispose() is called for it. */
    public static void add(ProviderSource owner, Disposable disposable) {
        owner.getProvider().disposables.add(disposable);
    }

    /** Disposes and forgets the subscription; null is ignored. */
    public static void dispose(ProviderSource owner, Disposable disposable) {
        if (disposable != null) {
            owner.getProvider().disposables.remove(disposable);
        }
    }
}
