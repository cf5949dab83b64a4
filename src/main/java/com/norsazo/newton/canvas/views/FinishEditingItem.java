package com.norsazo.newton.canvas.views;

/**
 * This is an event that is posted when the user has finished editing the cropped area on the photo.
 */
public class FinishEditingItem {
}
