/*
 * A shared Guava predicate that keeps only documents whose docId does not start with "merged".
 */
package app.convert;

import com.obbevel.scanner.core.Document;

import com.google.common.base.Predicate;

public final class NotMergedFilter implements Predicate {
	public static final NotMergedFilter INSTANCE = new NotMergedFilter();

	@Override
	public boolean apply(final Object o) {
		return !((Document) o).docId.startsWith("merged");
	}
}
