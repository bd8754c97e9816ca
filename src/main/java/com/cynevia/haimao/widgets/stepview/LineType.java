/*
 * Four distinct int constants, 0 to 3, naming the line types.
 */
package com.cynevia.haimao.widgets.stepview;

/**
 * 线的类型
 */
public class LineType {

  public static final int NORMAL = 0;
  public static final int BEGIN = 1;
  public static final int END = 2;
  public static final int ONLYONE = 3;
}
