package com.norsazo.newton.canvas;

import android.graphics.PointF;

import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasPoint;

/**
 * Converts between points and pixels with one factor: pixels = points × factor, so with 2.0, 36
 * points is 72 pixels.
 */
public class UnitConverter {
	/**
	 * Stores a constant on how many pixels are in a point (1/72 of an inch).
	 */
	private final float pointToPixelFactor;

	/**
	 * The factor is pixels per point; zero would make toPoints yield infinity or NaN.
	 */
	public UnitConverter(float pointToPixelFactor) {
		this.pointToPixelFactor = pointToPixelFactor;
	}

	/**
	 * <p>
	 * Converts pixels into points.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param value
	 *            The PointF with its dimensions in pixels
	 * @return Point object with values converted to points
	 */

	public CanvasPoint toPoints(PointF value) {
		return new CanvasPoint(toPoints(value.x), toPoints(value.y));
	}

	/**
	 * <p>
	 * Converts pixels into points.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param x
	 *            The x coordinate in pixels
	 * @param y
	 *            The y coordinate in pixels
	 * @return Point object with values converted to points
	 */

	public CanvasPoint toPoints(float x, float y) {
		return new CanvasPoint(toPoints(x), toPoints(y));
	}

	/**
	 * <p>
	 * Converts pixels into points.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param value
	 *            The float value in pixels
	 * @return The float value in points
	 */
	public float toPoints(float value) {
		// Divides by the factor: with a factor of 3, 90 pixels become 30 points.
		return value / pointToPixelFactor;
	}

	/**
	 * <p>
	 * Converts pixels into points.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param margins
	 *            The margins with measurements in pixels
	 * @return Margins containing measurements in points
	 */
	public MarginSpec toPoints(MarginSpec margins) {
		// Each edge is converted by itself, and the order left, top, right, bottom is kept in the
		// new MarginSpec.
		return new MarginSpec(toPoints(margins.left), toPoints(margins.top),
				toPoints(margins.right), toPoints(margins.bottom));
	}

	/**
	 * <p>
	 * Converts points into pixels.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param value
	 *            The Point with its dimensions in points
	 * @return A PointF object with values converted to pixels
	 */
	public PointF toPixels(CanvasPoint value) {
		return new PointF(toPixels(value.x), toPixels(value.y));
	}

	/**
	 * <p>
	 * Converts points into pixels.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param x
	 *            The x coordinate in points
	 * @param y
	 *            The y coordinate in points
	 * @return A PointF object with values converted to pixels
	 */
	public PointF toPixels(float x, float y) {
		return new PointF(toPixels(x), toPixels(y));
	}

	/**
	 * <p>
	 * Converts points into pixels.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param value
	 *            The float value in points
	 * @return The float value in pixels
	 */
	public float toPixels(float value) {
		// Inverse of toPoints(float); a round trip may differ slightly from the start value due to
		// float rounding.
		return pointToPixelFactor * value;
	}

	/**
	 * <p>
	 * Converts points into pixels.
	 * </p>
	 *
	 * <p>
	 * The default number of points per inch is 72.
	 * </p>
	 *
	 * @param margins
	 *            The margins with measurements in points
	 * @return Margins containing measurements in pixels
	 */
	public MarginSpec toPixels(MarginSpec margins) {
		return new MarginSpec(toPixels(margins.left), toPixels(margins.top),
				toPixels(margins.right), toPixels(margins.bottom));
	}
}
