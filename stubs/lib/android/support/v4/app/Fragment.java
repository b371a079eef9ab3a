package android.support.v4.app;

/**
 * Build-time stand-in: arouter-compiler 1.5.2 looks this support-library type up by name before it
 * sorts routes (jetifier renames it in an Android build). The app's fragments are androidx ones.
 */
public class Fragment {
}
