package com.cynevia.haimao.widgets.stepview;

/**
 * 显示方向
 */
public enum Orientation {
    /**
     * The constant names are lowercase, so valueOf only matches lowercase strings.
     */
    vertical,   //垂直
    horizontal  //横向
}
