package com.seldenix.ssp.ad.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;

/**
 * Records where a touch went down and came up, for the click macros of the tracking URLs.
 */
public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE = String.valueOf((int) e.getX());
        SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE = String.valueOf((int) e.getY());
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        SAAllianceAdParams.__LEMON__C_UP_X__VALUE = String.valueOf((int) e.getX());
        SAAllianceAdParams.__LEMON__C_UP_Y__VALUE = String.valueOf((int) e.getY());
        return false;
    }
}
