package com.cynevia.haimao.widgets.wheel;

/**
 * Both values are passed, so a listener can tell the direction of a change without keeping its own
 * state.
 */
public interface OnWheelChangedListener {

	 /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
