package com.baidu.frontia;

import android.app.Application;

/** Stand-in for the Baidu Frontia application base (push service, which can't be had here). */
public class FrontiaApplication extends Application {
}
