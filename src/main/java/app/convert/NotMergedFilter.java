package app.convert;

import com.obbevel.scanner.core.Document;

import functions.Condition;

public final class NotMergedFilter implements Condition {
	public static final NotMergedFilter INSTANCE = new NotMergedFilter();

	@Override
	public boolean test(final Object o) {
		// Keeps documents whose id lacks the "merged" prefix. A null docId throws.
		return !((Document) o).docId.startsWith("merged");
	}
}
