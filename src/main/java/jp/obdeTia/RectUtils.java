/*
 * Two point-in-rectangle tests: intersects takes opposite corners in any order and includes the
 * edges, while containsPoint takes an origin and a size and excludes the edges.
 */
package jp.obdeTia;

public class RectUtils {
	// 点(x, y)が2点(x2, y2)と(x3, y3)で囲まれた範囲内にあるか
	public boolean intersects(float x, float y, float x2, float y2,
			float x3, float y3) {
		return ((x2 >= x3) ? !(x < x3) && !(x2 < x) : !(x < x2) && !(x3 < x))
				&&
				((y2 >= y3) ? !(y < y3) && !(y2 < y) : !(y < y2) && !(y3 < y));
	}

	public boolean containsPoint(float pointX, float pointY, float x, float y,
			float width, float height) {
		// A point exactly on an edge returns false, and a zero or negative size contains no point.
		return (x < pointX) && (pointX < x + width) && (y < pointY) &&
				(pointY < y + height);
	}
}
