/*
 * Sets up EGL so that OpenGL ES 2 drawing reaches a given Android Surface. The constructor
 * requires a non-null Surface and runs init. init gets the default display, initializes it, picks
 * one config, creates a context and the window surface, then caches the surface's width and
 * height. Callers then use makeCurrent on the drawing thread, draw, can call setPresentationTime,
 * and call swapBuffers; releaseCurrent detaches the thread. release destroys the EGL objects,
 * terminates the display, releases the Surface and resets the fields to their no-object sentinels.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Objects;

public class EglWindowHelper {
   public EGLDisplay eglDisplay;
   public EGLContext eglContext;
   public EGLSurface eglSurface;
   /**
    * Has room for exactly one config; eglChooseConfig fills index 0, and both the context and the
    * window surface are built from that entry.
    */
   public EGLConfig[] eglConfigs;
   public int width;
   public int height;
   public Surface windowSurface;

   public EglWindowHelper(Surface surface) {
      this.eglDisplay = EGL14.EGL_NO_DISPLAY;
      this.eglContext = EGL14.EGL_NO_CONTEXT;
      this.eglSurface = EGL14.EGL_NO_SURFACE;
      this.eglConfigs = new EGLConfig[1];
      Objects.requireNonNull(surface);
      this.windowSurface = surface;
      this.init();
   }

   /**
    * eglGetError reports and clears the calling thread's last EGL error, so this must follow the
    * EGL call it checks with no EGL call in between; for example, an error value of 12291 is
    * appended as "3003".
    */
   public final void checkEglError(String operation) {
      int error;
      if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
         throw new RuntimeException(operation + StringDecryptor._se_v1("").intern() + Integer.toHexString(error));
      }
   }

   public final void createWindowSurface() {
      int[] surfaceAttributes = new int[]{EGL14.EGL_NONE};
      // The attribute list holds only EGL_NONE, so the surface takes default attributes; this
      // needs the display and config that init sets first.
      this.eglSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, this.eglConfigs[0], this.windowSurface, surfaceAttributes, 0);
      this.checkEglError(StringDecryptor._se_v1("").intern());
      // The error check runs first; this null test still catches a missing handle when no error
      // code was recorded.
      if (this.eglSurface == null) {
         throw new RuntimeException(StringDecryptor._se_v1("").intern());
      }
   }

   public final void init() {
      this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      if (Objects.equals(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
         throw new RuntimeException(StringDecryptor._se_v1("").intern());
      } else {
         int[] version = new int[2];
         // Major and minor versions are written to index 0 and index 1 of the same array; on
         // failure the display field is set to null before the throw.
         if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
            this.eglDisplay = null;
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
         } else {
            int[] configAttributes = new int[]{EGL14.EGL_NONE};
            int[] configCount = new int[1];
            // An attribute list holding only EGL_NONE puts no constraints on the config, and the
            // array length caps the result at one config.
            if (!EGL14.eglChooseConfig(this.eglDisplay, configAttributes, 0, this.eglConfigs, 0, this.eglConfigs.length, configCount, 0)) {
               throw new RuntimeException(StringDecryptor._se_v1("").intern());
            } else {
               // EGL_CONTEXT_CLIENT_VERSION 2, terminated by EGL_NONE
               int[] contextAttributes = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
               // EGL_NO_CONTEXT as the share argument gives a context that shares no objects with
               // other contexts.
               this.eglContext = EGL14.eglCreateContext(this.eglDisplay, this.eglConfigs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
               this.checkEglError(StringDecryptor._se_v1("").intern());
               if (this.eglContext == null) {
                  throw new RuntimeException(StringDecryptor._se_v1("").intern());
               } else {
                  this.createWindowSurface();
                  // Width and height are read once here, so they keep these values even if the
                  // surface is later resized.
                  this.width = this.queryWidth();
                  this.height = this.queryHeight();
               }
            }
         }
      }
   }

   public int queryHeight() {
      int[] value = new int[1];
      EGL14.eglQuerySurface(this.eglDisplay, this.eglSurface, EGL14.EGL_HEIGHT, value, 0);
      return value[0];
   }

   public int queryWidth() {
      int[] value = new int[1];
      EGL14.eglQuerySurface(this.eglDisplay, this.eglSurface, EGL14.EGL_WIDTH, value, 0);
      return value[0];
   }

   /**
    * The same surface is bound for both drawing and reading on the calling thread; GL calls on
    * that thread need this first.
    */
   public void makeCurrent() {
      if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
         throw new RuntimeException(StringDecryptor._se_v1("").intern());
      }
   }

   public void releaseCurrent() {
      if (!EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
         throw new RuntimeException(StringDecryptor._se_v1("").intern());
      }
   }

   /**
    * EGL objects are destroyed only while a display is held, but the Surface is always released
    * and cleared, so the helper cannot be used again afterwards.
    */
   public void release() {
      if (!Objects.equals(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
         EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
         EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
         EGL14.eglReleaseThread();
         EGL14.eglTerminate(this.eglDisplay);
      }

      this.windowSurface.release();
      this.eglDisplay = EGL14.EGL_NO_DISPLAY;
      this.eglContext = EGL14.EGL_NO_CONTEXT;
      this.eglSurface = EGL14.EGL_NO_SURFACE;
      this.windowSurface = null;
   }

   /**
    * The nanosecond timestamp applies to the next frame swapped, so call this before swapBuffers.
    */
   public void setPresentationTime(long timeNanos) {
      EGLExt.eglPresentationTimeANDROID(this.eglDisplay, this.eglSurface, timeNanos);
   }

   /**
    * Failure is reported as false, not as an exception.
    */
   public boolean swapBuffers() {
      return EGL14.eglSwapBuffers(this.eglDisplay, this.eglSurface);
   }
}
