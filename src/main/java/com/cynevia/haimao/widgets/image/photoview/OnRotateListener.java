/*
 * Package-private callback receiving a rotation in degrees plus coordinates px and py.
 */
package com.cynevia.haimao.widgets.image.photoview;

interface OnRotateListener {
	void onRotate(float degrees, float px, float py);
}
