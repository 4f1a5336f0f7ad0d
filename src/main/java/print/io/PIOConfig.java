/*
 * Plain settings bean that the host app fills before passing it to PIO, with no logic beyond
 * getters and setters. Defaults differ by field: the three crop-screen permissions and
 * changeableCountry start true, the screen version starts at V_1, and both lists start empty
 * rather than null. The other flags start false and the two strings start null.
 */
package print.io;

import java.util.ArrayList;
import java.util.List;

import print.io.analytics.AnalyticsTracker;
import print.io.piopublic.ScreenVersion;
import print.io.photosource.PhotoSource;

/**
 * The settings a host app hands to {@link PIO}. Saved as JSON, so every field is plain data.
 */
public class PIOConfig {

	private String baseUrl;
	private String recipeID;
	private boolean liveApplication;
	private boolean hideStatusBar;
	private boolean rotateAllowedInCropScreen = true;
	private boolean textAllowedInCropScreen = true;
	private boolean effectsAllowedInCropScreen = true;
	private boolean allProductsAndVariants;
	private boolean orderTesting;
	private boolean changeableCountry = true;
	private boolean shownCheckoutProgress;
	private ScreenVersion screenVersion = ScreenVersion.V_1;
	/**
	 * Starts as an empty list, so a config that never sets sources still holds one; passing null
	 * to the setter replaces it with null.
	 */
	private List<PhotoSource> photoSources = new ArrayList<PhotoSource>();
	private List<AnalyticsTracker> analyticsTrackers = new ArrayList<AnalyticsTracker>();

	/**
	 * The API's base URL, ending with a slash.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		// Stored exactly as given; nothing here adds or checks the trailing slash the getter
		// describes.
		this.baseUrl = baseUrl;
	}

	public String getRecipeID() {
		return recipeID;
	}

	public void setRecipeID(String recipeID) {
		this.recipeID = recipeID;
	}

	public boolean isLiveApplication() {
		return liveApplication;
	}

	public void setLiveApplication(boolean liveApplication) {
		this.liveApplication = liveApplication;
	}

	public boolean isHideStatusBar() {
		return hideStatusBar;
	}

	public void setHideStatusBar(boolean hideStatusBar) {
		this.hideStatusBar = hideStatusBar;
	}

	public boolean isRotateAllowedInCropScreen() {
		return rotateAllowedInCropScreen;
	}

	public void setRotateAllowedInCropScreen(boolean rotateAllowedInCropScreen) {
		this.rotateAllowedInCropScreen = rotateAllowedInCropScreen;
	}

	public boolean isTextAllowedInCropScreen() {
		return textAllowedInCropScreen;
	}

	public void setTextAllowedInCropScreen(boolean textAllowedInCropScreen) {
		this.textAllowedInCropScreen = textAllowedInCropScreen;
	}

	public boolean isEffectsAllowedInCropScreen() {
		return effectsAllowedInCropScreen;
	}

	public void setEffectsAllowedInCropScreen(boolean effectsAllowedInCropScreen) {
		this.effectsAllowedInCropScreen = effectsAllowedInCropScreen;
	}

	public boolean isAllProductsAndVariants() {
		return allProductsAndVariants;
	}

	public void setAllProductsAndVariants(boolean allProductsAndVariants) {
		this.allProductsAndVariants = allProductsAndVariants;
	}

	public boolean isOrderTesting() {
		return orderTesting;
	}

	public void setOrderTesting(boolean orderTesting) {
		this.orderTesting = orderTesting;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public boolean isShownCheckoutProgress() {
		return shownCheckoutProgress;
	}

	public void setShownCheckoutProgress(boolean shownCheckoutProgress) {
		this.shownCheckoutProgress = shownCheckoutProgress;
	}

	public ScreenVersion getScreenVersion() {
		return screenVersion;
	}

	public void setScreenVersion(ScreenVersion screenVersion) {
		// Null is accepted and replaces the V_1 default.
		this.screenVersion = screenVersion;
	}

	public void setPhotoSources(List<PhotoSource> photoSources) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show in this config.
		this.photoSources = photoSources;
	}

	public List<AnalyticsTracker> getAnalyticsTrackers() {
		// Returns the stored list itself rather than a copy, so changes made through it alter this
		// config.
		return analyticsTrackers;
	}

	public void setAnalyticsTrackers(List<AnalyticsTracker> analyticsTrackers) {
		this.analyticsTrackers = analyticsTrackers;
	}
}
