/*
 * Callback that receives a View through its single method.
 */
package net.ralritix.car.manager;

import android.view.View;

public interface TitleCallback {
	void   handler(View view);
}
