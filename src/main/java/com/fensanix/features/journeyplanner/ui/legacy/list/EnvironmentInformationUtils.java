/*
 * Builds a bolded sentence comparing the carbon a journey saves with an everyday item.
 * getRandomItem picks one of five fixed items with a new Random per call. getEnvironmentText turns
 * metres into a saved amount at a fixed rate per kilometre, then into a count of that item, and
 * chooses singular or plural text.
 */
package com.fensanix.features.journeyplanner.ui.legacy.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.fensanix.moose.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class EnvironmentInformationUtils {

    private EnvironmentInformationUtils() {
    }

    private static final List<EnvironmentInformationItem> ITEMS = new ArrayList<EnvironmentInformationItem>() {{
        add(new EnvironmentInformationItem(282, R.string.journey_planner_co2_impact_lightbulb_one, R.string.journey_planner_co2_impact_lightbulb_other, R.drawable.co2_lightbulb));
        add(new EnvironmentInformationItem(36.5f, R.string.journey_planner_co2_impact_fridge_one, R.string.journey_planner_co2_impact_fridge_other, R.drawable.co2_fridge));
        add(new EnvironmentInformationItem(4237, R.string.journey_planner_co2_impact_mobile_one, R.string.journey_planner_co2_impact_mobile_other, R.drawable.co2_phone_charge));
        add(new EnvironmentInformationItem(104, R.string.journey_planner_co2_impact_tv_one, R.string.journey_planner_co2_impact_tv_other, R.drawable.co2_tv));
        add(new EnvironmentInformationItem(424, R.string.journey_planner_co2_impact_tea_one, R.string.journey_planner_co2_impact_tea_other, R.drawable.co2_kettle_tea));
    }};

    private static final int EMISSIONS_PER_KM = 166;

    public static EnvironmentInformationItem getRandomItem() {
        return ITEMS.get(new Random().nextInt(ITEMS.size()));
    }

    public static SpannableString getEnvironmentText(Context context, float distance, EnvironmentInformationItem item) {
        // Distance is in metres.
        float carbonSaved = distance / 1000 * EMISSIONS_PER_KM;
        // Always show at least one item.
        int q = (int) (carbonSaved / 1000 * item.getCo2perKg());
        // For example, 2500 m gives 415 and a lightbulb count of (int)(0.415 × 282) = 117. By
        // contrast, 10 m gives 1.66, and the fridge count truncates to 0.
        if (q == 0) {
            q = 1;
        }
        // A US locale keeps the digits independent of device language, and 415.6 prints as 416.
        String carbonSavedText = String.format(Locale.US, "%.0f", carbonSaved);
        String qualtityOfComparison = Integer.toString(q);


        String environmentText = context.getString(R.string.journey_planner_co2_impact, carbonSavedText, context.getResources().getString((q == 1) ? item.getTextOne() : item.getTextOther(), qualtityOfComparison));

        SpannableString formattedEnvironmentText = new SpannableString(environmentText);

        // The bold runs from the last occurrence of the count's digits to the end of the sentence.
        int qualityBeginIndex = environmentText.lastIndexOf(qualtityOfComparison);
        int qualityEndIndex = environmentText.length();
        formattedEnvironmentText.setSpan(new StyleSpan(Typeface.BOLD), qualityBeginIndex, qualityEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return formattedEnvironmentText;
    }
}
