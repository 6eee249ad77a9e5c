/*
 * Stand-in for the Baidu Frontia SDK's application base class, which no registry serves.
 * Here it is a plain android.app.Application with nothing added; ClientApp extends it.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
