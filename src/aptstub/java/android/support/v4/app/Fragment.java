package android.support.v4.app;

/**
 * Annotation-processing-only stub: arouter-compiler 1.5.2 calls
 * Elements.getTypeElement("android.support.v4.app.Fragment").asType() and throws an NPE
 * when the support library is absent. Seen only by kapt (never compiled into the app).
 */
public class Fragment {}
