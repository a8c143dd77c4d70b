package com.fensabex.railways.pnr;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensabex.railways.pnr.Segmented.SegmentedRadioGroup;

/**
 * Highlights the checked quota button of one segmented group and shows that quota's text in the
 * label.
 */
final class SegmentedClassChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FareEnquiryResult.TrainDetailsTask parent;
    final SegmentedRadioGroup group;
    final TextView label;
    final RadioButton firstButton;
    final RadioButton secondButton;
    final RadioButton thirdButton;
    final RadioButton fourthButton;
    final RadioButton fifthButton;
    final RadioButton sixthButton;
    final RadioButton seventhButton;
    final RadioButton eighthButton;

    SegmentedClassChangeListener(FareEnquiryResult.TrainDetailsTask parent, SegmentedRadioGroup group, TextView label,
                                 RadioButton firstButton, RadioButton secondButton, RadioButton thirdButton,
                                 RadioButton fourthButton, RadioButton fifthButton, RadioButton sixthButton,
                                 RadioButton seventhButton, RadioButton eighthButton) {
        this.parent = parent;
        this.group = group;
        this.label = label;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.eighthButton = eighthButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Changes from any other group this listener is attached to are ignored.
        if (radioGroup == this.group) {
            // The eight checks are independent: only the checked button gets -1 (opaque white as
            // an ARGB int), every other gets -12303292. An id matching no button greys all eight
            // and leaves the label unchanged.
            if (checkedId == R.id.quota1) {
                // firstText to eighthText on the parent must line up with quota1 to quota8.
                this.label.setText(this.parent.firstText);
                this.firstButton.setTextColor(-1);
            } else {
                this.firstButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota2) {
                this.label.setText(this.parent.secondText);
                this.secondButton.setTextColor(-1);
            } else {
                this.secondButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota3) {
                this.label.setText(this.parent.thirdText);
                this.thirdButton.setTextColor(-1);
            } else {
                this.thirdButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota4) {
                this.label.setText(this.parent.fourthText);
                this.fourthButton.setTextColor(-1);
            } else {
                this.fourthButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota5) {
                this.label.setText(this.parent.fifthText);
                this.fifthButton.setTextColor(-1);
            } else {
                this.fifthButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota6) {
                this.label.setText(this.parent.sixthText);
                this.sixthButton.setTextColor(-1);
            } else {
                this.sixthButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota7) {
                this.label.setText(this.parent.seventhText);
                this.seventhButton.setTextColor(-1);
            } else {
                this.seventhButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.quota8) {
                this.label.setText(this.parent.eighthText);
                this.eighthButton.setTextColor(-1);
            } else {
                this.eighthButton.setTextColor(-12303292);
            }
        }
    }
}
