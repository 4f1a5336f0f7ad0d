package print.io.photosource;

/**
 * The screen that a navigator shows its folders and photos in.
 */
public interface PhotoSourceNavigatorHolder {
}
