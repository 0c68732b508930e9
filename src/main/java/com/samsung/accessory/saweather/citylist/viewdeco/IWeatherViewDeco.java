/*
 * Contract for view decorators: createView binds a view once, modifyView refills it with data, and
 * doAction applies numbered actions.
 */
package com.samsung.accessory.saweather.citylist.viewdeco;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

public interface IWeatherViewDeco<E> {

    public View createView(View view);

    public View modifyView(View view, E data, Handler handler);

    public void onConfigurationChanged(View view, Configuration newConfig);

    public void doAction(View view, int action);
}
