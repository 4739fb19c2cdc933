/*
 * Application subclass that adds no behavior over the platform default.
 */
package com.re.beachalarm;

import android.app.Application;

public final class MainApp extends Application {}
