/*
 * Holds the host activity, its saved state and an optional GL view in static fields set by init,
 * then builds plugins by reflection and runs work on the UI or GL thread. init must run before
 * initPlugin, which returns null while no context is stored, and before runOnMainThread, which
 * dereferences the stored activity. initPlugin loads the class by name and calls its (Context,
 * Bundle) constructor. getPluginType reads that class's public PluginType field.
 */
package org.solrelor.plugin;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    protected static Context sContext = null;
    protected static Activity sUnityActivity = null;
    protected static Bundle sSavedInstanceState = null;
    protected static GLSurfaceView sGLSurfaceView = null;

    public static void init(Context context, Bundle savedInstanceState) {
        sContext = context;
        // If the context is not an Activity, this cast throws ClassCastException.
        sUnityActivity = (Activity) sContext;
        sSavedInstanceState = savedInstanceState;
    }

    public static void setGLSurfaceView(GLSurfaceView gLSurfaceView) {
        sGLSurfaceView = gLSurfaceView;
    }

    public static Context getContext(){
        return sContext;
    }

    public static Bundle getSavedInstanceState(){
        return sSavedInstanceState;
    }
    
    public static Object initPlugin(String className) {
    	Log.i(TAG, "class name : ----" + className + "----");
        Object object;

        Class<?> cls = null;
        try {
            // A slash-separated name such as org/solrelor/plugin/SensorsDataManager becomes the
            // dotted form that Class.forName needs.
            cls = Class.forName(className.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + className + " not found.");
            e.printStackTrace();
            return null;
        }

        // instantiate the plugin class.
        try {    	
           Context ctx = getContext();
           Bundle bdl = getSavedInstanceState();

           if (ctx != null) {
            // getDeclaredConstructor finds only an exact (Context, Bundle) constructor; if there
            // is none, the NoSuchMethodException is caught below and null is returned.
            Constructor<?> ctor = cls.getDeclaredConstructor(new Class[] { Context.class, Bundle.class });
            object = ctor.newInstance(new Object[] { ctx, bdl });
           } else {
            Log.e(TAG, "Plugin " + className + " wasn't initialized.");
            return null;
           }
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
        return object;
    }
    
    protected static int getPluginType(Object plugin)
    {
    	int type = -1;
    	try {
            Class<?> cls = plugin.getClass();
            Field pluginType = cls.getField("PluginType");
            // A null plugin, a missing public field or a value that is not an Integer all lead to
            // the catch below, which returns -1.
            type = (Integer) pluginType.get(plugin);
    	} catch (Exception e) {
            e.printStackTrace();
            return -1;
    	}
    	return type;
    }

    public static void runOnGLThread(final Runnable runnable) {
      // Without a GL view the runnable runs at once on the caller's thread instead of being
      // queued.
      if(sGLSurfaceView != null)
      {
        sGLSurfaceView.queueEvent(runnable);
      }
      else
      {
        Log.i("PluginWrapper", "runOnGLThread sGLSurfaceView is null");
        runnable.run();
      }
    }

    public static void runOnMainThread(final Runnable runnable) {
        sUnityActivity.runOnUiThread(runnable);
    }
}
