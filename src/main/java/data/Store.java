package data;

/** What a ProviderSource hands out: created once by its dialog with a kind number. */
public class Store {
    public final int kind;

    public Store(int kind) {
        this.kind = kind;
    }
}
