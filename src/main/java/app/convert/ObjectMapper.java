/*
 * A Guava function whose shared instances pick a key. Kind 0 gives a document's order, kind 1
 * gives a quad's score, and kind 2 or any other kind gives x + y of a Triple's first point; for
 * example, (3, 4) gives 7.
 */
package app.convert;

import com.obbevel.scanner.core.Document;

import com.google.common.base.Function;
import kotlin.Triple;

public final class ObjectMapper implements Function {
	public static final ObjectMapper DOCUMENT_ORDER = new ObjectMapper(0);
	public static final ObjectMapper QUAD_SCORE = new ObjectMapper(1);
	public static final ObjectMapper POINT_SUM = new ObjectMapper(2);

	public final int kind;

	public ObjectMapper(final int kind) {
		this.kind = kind;
	}

	@Override
	public Object apply(final Object o) {
		switch (kind) {
			case 0:
				return ((Document) o).getOrder();
			case 1:
				return ((QuadDetector.Quad) o).score;
			case 2:
			default:
				return ((QuadDetector.Point2) ((Triple) o).getFirst()).x + ((QuadDetector.Point2) ((Triple) o).getFirst()).y;
		}
	}
}
