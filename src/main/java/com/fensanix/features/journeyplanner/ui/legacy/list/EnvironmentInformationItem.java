/*
 * Read-only holder for one carbon comparison: a factor, singular and plural string resource ids,
 * and a drawable id.
 */
package com.fensanix.features.journeyplanner.ui.legacy.list;

public class EnvironmentInformationItem {

    /**
     * getEnvironmentText multiplies the saved amount divided by 1000 by this factor to get the
     * comparison count.
     */
    private float co2perKg;
    private int textOne;
    private int textOther;
    private int image;

    public EnvironmentInformationItem(float co2perKg, int textOne, int textOther, int image) {
        this.co2perKg = co2perKg;
        this.textOne = textOne;
        this.textOther = textOther;
        this.image = image;
    }

    public float getCo2perKg() {
        return co2perKg;
    }

    public int getTextOne() {
        return textOne;
    }

    public int getTextOther() {
        return textOther;
    }

    public int getImage() {
        return image;
    }
}
