/*
 * Finds the best-scoring four-sided outline formed by detected lines inside an image of the given
 * width and height. The constructor reads each Mat row as a line x0, y0, x1, y1. It splits the
 * lines into two direction groups, keeps up to 25 of each after sorting, and stores them as
 * segments. detect then tries every set of four segments and builds corners from the pairwise line
 * intersections inside the image. It rejects sets by angle, area and side-ratio thresholds, scores
 * the rest, and keeps only the highest total in quads.
 */
package app.convert;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.google.common.collect.Ordering;
import kotlin.Triple;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public final class QuadDetector {

	public static final class Point2 {

		public double x;
		public double y;

		@Override
		public final String toString() {
			return "(" + x + "," + y + ")";
		}

		public Point2(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Endpoints of one input line. detect intersects it as an infinite line and uses its ends only
	 * to measure edge coverage.
	 */
	public static final class Segment {

		public double x0;
		public double x1;
		public double y0;
		public double y1;

		public Segment(double x0, double y0, double x1, double y1) {
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
		}
	}

	/**
	 * Corners in image coordinates, plus the total computed by detect. toString prints tl, tr, br,
	 * bl and then the score.
	 */
	public static final class Quad {

		public Point2 bl;
		public Point2 br;
		public double score;
		public Point2 tl;
		public Point2 tr;

		@Override
		public final String toString() {
			return "[" + this.tl.toString() + ", " + this.tr.toString() + ", " + this.br.toString() + ", "
					+ this.bl.toString() + ", " + this.score + "]";
		}

		public Quad(Point2 topLeft, Point2 topRight, Point2 bottomRight, Point2 bottomLeft, double score) {
			this.tl = topLeft;
			this.tr = topRight;
			this.br = bottomRight;
			this.bl = bottomLeft;
			this.score = score;
		}
	}

	/**
	 * Holds at most one Quad, because detect clears it before each add. It is not reset when
	 * detect starts, so a second call must match or beat the earlier best.
	 */
	public ArrayList quads;
	/**
	 * The input lines in order: the kept first-group lines, then the kept second-group lines.
	 */
	public Vector<Segment> segments;
	public double height;
	public double width;

	public QuadDetector(Mat mat, double width, double height) {
		this.width = width;
		this.height = height;
		segments = new Vector<>();
		this.quads = new ArrayList<>();
		// lines are split into two groups by their direction
		ArrayList firstDirection = new ArrayList<>();
		ArrayList secondDirection = new ArrayList<>();
		for (int i = 0; i < mat.rows(); i++) {
			double[] line = mat.get(i, 0);
			double x0 = line[0];
			double y0 = line[1];
			double x1 = line[2];
			double y1 = line[3];
			// The left side is the direction of (x0 - x1, y0 - y1) in degrees, halved, plus 90. So
			// % 90 < 45 holds when that direction modulo 180 is below 90. A horizontal line gives
			// 180 % 90 = 0 and goes first; a vertical one gives 45 and goes second. Swapping a
			// line's ends adds 180 degrees, which leaves its group unchanged.
			if (((Math.atan2(y0 - y1, x0 - x1) - Math.atan2(0.0, -1.0)) * 180.0 / 6.28318530718 + 180.0) % 90.0 < 45.0) {
				firstDirection.add(line);
			} else {
				secondDirection.add(line);
			}
		}
		// at most 25 sorted lines of each group are kept
		Ordering sorter = Ordering.natural().reverse().onResultOf(SortKeyFunction.LINE_LENGTH);
		// Both groups are sorted in descending order of the key from SortKeyFunction.LINE_LENGTH,
		// so the first 25 of each are those with the largest keys.
		List selected = sorter.sortedCopy(firstDirection);
		List sortedSecond = sorter.sortedCopy(secondDirection);
		ArrayList sortedFirstList = (ArrayList) selected;
		if (sortedFirstList.size() > 0) {
			// subList is a view of the sorted copy, so the addAll below writes through it into
			// that copy. With 30 first-group and 10 second-group lines, selected ends with 25 + 10
			// = 35 lines. If the first group is empty, selected stays the empty sorted copy and
			// takes in the second group.
			selected = sortedFirstList.subList(0, Math.min(sortedFirstList.size(), 25));
		}
		ArrayList sortedSecondList = (ArrayList) sortedSecond;
		selected.addAll(sortedSecondList.size() > 0
				? sortedSecondList.subList(0, Math.min(sortedSecondList.size(), 25))
				: sortedSecond);
		for (int i = 0; i < selected.size(); i++) {
			double[] line = (double[]) selected.get(i);
			Double[][] ends = {{line[0], line[1]}, {line[2], line[3]}};
			double startX = ends[0][0];
			double startY = ends[0][1];
			double endX = ends[1][0];
			double endY = ends[1][1];
			Vector<Segment> target = segments;
			distance(startX, startY, endX, endY);
			target.add(new Segment(startX, startY, endX, endY));
		}
	}

	public static double distance(double x0, double y0, double x1, double y1) {
		return Math.sqrt(Math.pow(x0 - x1, 2.0d) + Math.pow(y0 - y1, 2.0d));
	}

	public final List<Quad> detect() {
		// The indices i < j < k < m visit each unordered set of four segments once. For example,
		// 50 segments give 230,300 sets, and each set needs six intersections.
		int i = 0;
		while (i < segments.size()) {
			Segment first = segments.get(i);
			i++;
			int j = i;
			while (j < segments.size()) {
				Segment second = segments.get(j);
				j++;
				int k = j;
				while (k < segments.size()) {
					Segment third = segments.get(k);
					k++;
					for (int m = k; m < segments.size(); m++) {
						Segment fourth = segments.get(m);
						// intersections of the four lines that lie inside the image
						ArrayList corners = new ArrayList<>();
						// All six pairs are tried, and a set goes on only if exactly four
						// intersections land inside the image. That happens, for example, when two
						// of the pairs are parallel and their intersections come back null.
						Point2 firstSecond = intersection(first, second);
						if (firstSecond != null) {
							corners.add(new Triple(firstSecond, first, second));
						}
						Point2 firstFourth = intersection(first, fourth);
						if (firstFourth != null) {
							corners.add(new Triple(firstFourth, first, fourth));
						}
						Point2 secondThird = intersection(second, third);
						if (secondThird != null) {
							corners.add(new Triple(secondThird, second, third));
						}
						Point2 thirdFourth = intersection(third, fourth);
						if (thirdFourth != null) {
							corners.add(new Triple(thirdFourth, third, fourth));
						}
						Point2 secondFourth = intersection(second, fourth);
						if (secondFourth != null) {
							corners.add(new Triple(secondFourth, second, fourth));
						}
						Point2 firstThird = intersection(first, third);
						if (firstThird != null) {
							corners.add(new Triple(firstThird, first, third));
						}
						if (corners.size() == 4) {
							Ordering ascending = Ordering.natural();
							// The corner with the smallest PointOperator.sum key becomes top-left,
							// and the largest remaining one becomes bottom-right. Of the last two,
							// the smaller PointOperator.difference key gives top-right and the
							// larger gives bottom-left. Each removal keeps any corner from being
							// used twice.
							Triple topLeft = (Triple) ((ArrayList) ascending.onResultOf(PointOperator.sum)
									.sortedCopy(corners)).get(0);
							corners.remove(topLeft);
							Ordering descending = Ordering.natural().reverse();
							Triple bottomRight = (Triple) ((ArrayList) descending.onResultOf(PointOperator.sum)
									.sortedCopy(corners)).get(0);
							corners.remove(bottomRight);
							Triple topRight = (Triple) ((ArrayList) ascending.onResultOf(PointOperator.difference)
									.sortedCopy(corners)).get(0);
							corners.remove(topRight);
							Triple bottomLeft = (Triple) ((ArrayList) descending.onResultOf(PointOperator.difference)
									.sortedCopy(corners)).get(0);
							corners.remove(bottomLeft);
							// Each edge is the segment that both of its corners were built from.
							// If two neighbouring corners share no segment, a null comes back and
							// the set is skipped.
							Segment top = sharedSegment(topLeft, topRight);
							Segment right = sharedSegment(topRight, bottomRight);
							Segment left = sharedSegment(topLeft, bottomLeft);
							Segment bottom = sharedSegment(bottomLeft, bottomRight);
							if (top != null && right != null && left != null && bottom != null) {
								// angleBetween gives 1/3 for a 60 or 120 degree difference between
								// lines. So the threshold below passes only sets where every
								// neighbouring pair of edges meets at 60 to 120 degrees.
								double minAngle = Math.min(Math.min(angleBetween(top, right), angleBetween(right, bottom)),
										Math.min(angleBetween(bottom, left), angleBetween(left, top)));
								// minAngle is in [0, 0.5], and sets under 1/3 are dropped. Two
								// perpendicular segments give 0.5.
								if (!(90.0 * minAngle < 30.0)) {
									Point2 tl = (Point2) topLeft.getFirst();
									Point2 tr = (Point2) topRight.getFirst();
									Point2 br = (Point2) bottomRight.getFirst();
									Point2 bl = (Point2) bottomLeft.getFirst();
									MatOfPoint2f polygon = new MatOfPoint2f(new Point[]{new Point(tl.x, tl.y),
											new Point(tr.x, tr.y), new Point(br.x, br.y),
											new Point(bl.x, bl.y)});
									double halfWidth;
									double halfHeight;
									// area of a quarter of the image, used as the reference area
									double referenceArea = Imgproc.contourArea(new MatOfPoint2f(new Point[]{new Point(0.0, 0.0),
											new Point(halfWidth = this.width / 2.0, 0.0),
											new Point(halfWidth, halfHeight = height / 2.0),
											new Point(0.0, halfHeight)}));
									// The quad's area is taken relative to a quarter of the image
									// and capped at 1. In a 1000 × 800 image the reference is 500
									// × 400 = 200,000, so a 100,000-pixel quad gives 0.5 and
									// anything from 200,000 up gives 1.
									double areaRatio = Math.min(1.0, Imgproc.contourArea(polygon) / referenceArea);
									// The running score is minAngle (at most 0.5) plus areaRatio
									// (at most 1).
									double score = minAngle + 0.0 + areaRatio;
									// Quads under a fifth of the reference area are dropped; in
									// the example above that means under 40,000 pixels.
									if (!(areaRatio < 0.2)) {
										// The four coverage terms are each divided by 4, so
										// together they add at most 1.
										score += edgeCoverage((Point2) topLeft.getFirst(), (Point2) topRight.getFirst(),
												top) / 4.0;
										score += edgeCoverage((Point2) topRight.getFirst(), (Point2) bottomRight.getFirst(),
												right) / 4.0;
										score += edgeCoverage((Point2) bottomRight.getFirst(), (Point2) bottomLeft.getFirst(),
												bottom) / 4.0;
										score += edgeCoverage((Point2) bottomLeft.getFirst(), (Point2) topLeft.getFirst(),
												left) / 4.0;
										// ratio of opposite sides
										score += Math.min(
												lengthRatio((Point2) topLeft.getFirst(), (Point2) topRight.getFirst(),
														(Point2) bottomRight.getFirst(), (Point2) bottomLeft.getFirst()),
												lengthRatio((Point2) topLeft.getFirst(), (Point2) bottomLeft.getFirst(),
														(Point2) topRight.getFirst(), (Point2) bottomRight.getFirst()));
										// ratio of adjacent sides
										double sideRatio = Math.min(
												lengthRatio((Point2) topLeft.getFirst(), (Point2) topRight.getFirst(),
														(Point2) topRight.getFirst(), (Point2) bottomRight.getFirst()),
												lengthRatio((Point2) topLeft.getFirst(), (Point2) bottomLeft.getFirst(),
														(Point2) bottomLeft.getFirst(), (Point2) bottomRight.getFirst()));
										// Sets whose smaller adjacent-side ratio is under 0.3 are
										// dropped; sides of 60 and 200 give exactly 0.3 and pass.
										if (!(sideRatio < 0.3)) {
											Point2 topLeftPoint = (Point2) topLeft.getFirst();
											Point2 topRightPoint = (Point2) topRight.getFirst();
											Point2 bottomRightPoint = (Point2) bottomRight.getFirst();
											Point2 bottomLeftPoint = (Point2) bottomLeft.getFirst();
											// minX and minY, with the maxima below, bound the
											// quad's box, and the centre of that box is measured
											// against the image centre.
											double minX = Math.min(Math.min(topLeftPoint.x, topRightPoint.x),
													Math.min(bottomRightPoint.x, bottomLeftPoint.x));
											double minY = Math.min(Math.min(topLeftPoint.y, topRightPoint.y),
													Math.min(bottomRightPoint.y, bottomLeftPoint.y));
											// distance of the bounding box centre from the image centre
											double centreOffset = distance((minX
													+ Math.max(Math.max(topLeftPoint.x, topRightPoint.x),
															Math.max(bottomRightPoint.x, bottomLeftPoint.x)))
													/ 2.0,
													(minY + Math.max(Math.max(topLeftPoint.y, topRightPoint.y),
															Math.max(bottomRightPoint.y, bottomLeftPoint.y)))
															/ 2.0,
													this.width / 2.0, height / 2.0);
											// halfDiagonal is the distance from the image centre
											// to a corner. So centreScore is 1 for a centred box
											// and falls to 0 at that distance, and the clamp below
											// keeps it from going negative.
											double halfDiagonal = distance(0.0, 0.0, this.width, height) / 2.0;
											double centreScore = (halfDiagonal - centreOffset) / halfDiagonal;
											// total adds half the centre score to all other terms,
											// so its largest possible value is 0.5 + 0.5 + 1 + 1 +
											// 1 + 1 = 5.
											double total = (centreScore < 0.0 ? 0.0 : centreScore) * 0.5 + (score + sideRatio);
											// A candidate replaces the stored best when there is
											// none yet or its total is at least as high, so on a
											// tie the later set wins.
											if (this.quads.size() <= 0 || !(total < ((Quad) this.quads.get(0)).score)) {
												this.quads.clear();
												this.quads.add(new Quad((Point2) topLeft.getFirst(),
														(Point2) topRight.getFirst(), (Point2) bottomRight.getFirst(),
														(Point2) bottomLeft.getFirst(), total));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		Ordering descending = Ordering.natural().reverse();
		// quads holds at most one entry, so sorting by the ObjectMapper.QUAD_SCORE key returns an
		// empty or one-element list.
		return descending.onResultOf(ObjectMapper.QUAD_SCORE).sortedCopy(this.quads);
	}

	/** Returns the segment that both intersections lie on, or null if there is none. */
	public final Segment sharedSegment(Triple<Point2, Segment, Segment> first,
			Triple<Point2, Segment, Segment> second) {
		Object shared;
		// Segments are compared by identity, and first's second segment is checked before its
		// third.
		if (first.getSecond() == second.getSecond() || first.getSecond() == second.getThird()) {
			shared = first.getSecond();
		} else {
			if (first.getThird() != second.getSecond() && first.getThird() != second.getThird()) {
				return null;
			}
			shared = first.getThird();
		}
		return (Segment) shared;
	}

	/**
	 * Result is in [0, 0.5]. The scaled atan2 difference plus 180 is always positive, so % 90 never
	 * goes negative. Perpendicular segments give 45 / 90 = 0.5, and parallel ones give 0 whichever
	 * way their ends run.
	 */
	public final double angleBetween(Segment segment, Segment segment2) {
		double angle = ((Math.atan2(segment.y0 - segment.y1, segment.x0 - segment.x1)
				- Math.atan2(segment2.y0 - segment2.y1, segment2.x0 - segment2.x1)) * 180.0 / 6.28318530718 + 180.0)
				% 90.0 / 90.0;
		// The fold maps a 120 degree difference, where the value is 60 / 90 = 2/3, to 1/3, the
		// same as for 60 degrees.
		return Math.min(angle, 1.0 - angle);
	}

	/**
	 * Scores how much of the edge from start to end the segment spans. The gaps from each corner
	 * to its nearest segment end are summed, capped at the edge length, and subtracted. An edge of
	 * 100 with gaps 10 and 15 gives (100 - 25) / 100 = 0.75, and gaps totalling 100 or more give
	 * 0.
	 */
	public final double edgeCoverage(Point2 start, Point2 end, Segment segment) {
		double min = Math.min(distance(start.x, start.y, segment.x0, segment.y0),
				distance(start.x, start.y, segment.x1, segment.y1));
		double distance = distance(start.x, start.y, end.x, end.y);
		min += Math.min(distance(end.x, end.y, segment.x0, segment.y0),
				distance(end.x, end.y, segment.x1, segment.y1));
		if (min > distance) {
			min = distance;
		}
		return Math.min(1.0d, (distance - min) / distance);
	}

	/**
	 * Returns the shorter of the lengths first–second and third–fourth divided by the longer, so
	 * 60 and 80 give 0.75. If either length is zero, the result is 0.
	 */
	public final double lengthRatio(Point2 first, Point2 second, Point2 third, Point2 fourth) {
		double d = 0.0d;
		double distance = distance(first.x, first.y, second.x, second.y);
		double distance2 = distance(third.x, third.y, fourth.x, fourth.y);
		if (distance != 0.0d) {
			if (!(distance2 == 0.0d)) {
				d = Math.min(distance, distance2) / Math.max(distance, distance2);
			}
		}
		return d;
	}

	/**
	 * Intersects the infinite lines through both segments, not just the segments, so a corner may
	 * lie past a segment's ends.
	 */
	public final Point2 intersection(Segment segment, Segment segment2) {
		double ay1 = segment.y1;
		double ay0 = segment.y0;
		double bx1 = segment2.x1;
		double bx0 = segment2.x0;
		double ax0 = segment.x0;
		double ax1 = segment.x1;
		double by0 = segment2.y0;
		double by1 = segment2.y1;
		// The denominator is the cross product of the two direction vectors. It is zero for
		// parallel lines or a zero-length segment, and both cases return null.
		double denominator = ((bx1 - bx0) * (ay1 - ay0)) - ((by0 - by1) * (ax0 - ax1));
		if (denominator == 0.0d) {
			return null;
		}
		double x = (((((bx1 - bx0) * (ay1 - ay0)) * ax0) + ((by0 - ay0) * ((bx1 - bx0) * (ax1 - ax0))))
				- (((ax1 - ax0) * (by1 - by0)) * bx0)) / denominator;
		double y = -((((by1 - by0) * (ax1 - ax0)) * ay0) + ((bx0 - ax0) * ((by1 - by0) * (ay1 - ay0)))
				- (((ay1 - ay0) * (bx1 - bx0)) * by0)) / denominator;
		Point2 point2 = new Point2(x, y);
		// Points are kept only inside the closed rectangle from 0 to width and 0 to height. For
		// (0,0)–(10,0) and (5,-5)–(5,5) the result is (5, 0), which is kept.
		if (!(x < 0.0d) && !(y < 0.0d)) {
			if (!(x > this.width) && !(y > this.height)) {
				return point2;
			}
			return null;
		}
		return null;
	}

}
