/*
 * Stand-in for the push SDK's application class, which no package registry serves. It is a plain
 * Application; the real SDK's start-up work is not rebuilt.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
