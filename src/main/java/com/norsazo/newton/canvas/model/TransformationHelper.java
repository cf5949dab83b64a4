/*
 * Keeps a rotated item in place after its unrotated rect changes size, by turning the shift of the
 * rect's centre through the item's angle in degrees.
 */
package com.norsazo.newton.canvas.model;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public final class TransformationHelper
{
    private TransformationHelper()
    {

    }

    public static void recenterRotatedObject(CanvasRect oldRect, CanvasRect newRect, float rotationAngle)
    {
        float changeInCenterX = newRect.centerX() - oldRect.centerX();
        float changeInCenterY = newRect.centerY() - oldRect.centerY();
        // Offsets are the rotated shift minus the plain shift: at 90 degrees a shift of (10, 0)
        // gives offsets (-10, 10), so the centre ends up 10 down instead of 10 right.
        float offsetCenterX = (float) (changeInCenterX * cos(toRadians(rotationAngle))) - (float) (changeInCenterY * sin(toRadians(rotationAngle))) - changeInCenterX;
        float offsetCenterY = (float) (changeInCenterY * cos(toRadians(rotationAngle))) + (float) (changeInCenterX * sin(toRadians(rotationAngle))) - changeInCenterY;
        newRect.offset(offsetCenterX, offsetCenterY);
    }
}
