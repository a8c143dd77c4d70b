/*
 * Handles check changes in one segmented class selector on the fare result screen. Each change is
 * tested against eight fixed button ids in turn. The matching button turns white and the label
 * takes the fare held by the parent task, while every other button is set to dark gray.
 */
package com.fensabex.railways.pnr;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensabex.railways.pnr.Segmented.SegmentedRadioGroup;

/**
 * Highlights the checked class button of one segmented group and shows that class's fare in the
 * label.
 */
final class SegmentedClassChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Task whose fare fields supply the label text. They are read when the check changes, so
     * values updated later show on the next change.
     */
    final FareEnquiryResult.TrainDetailsTask parent;
    final SegmentedRadioGroup group;
    final TextView label;
    /**
     * Buttons in id order radio_1a, radio_2ac, radio_3ac, radio_3e, radio_cc, radio_fc,
     * radio_sleeper, radio_2s. The caller must pass them to the constructor in that order.
     */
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
        // Events from any other radio group are ignored, so this instance never recolors buttons
        // it was not built for.
        if (radioGroup == this.group) {
            if (checkedId == R.id.radio_1a) {
                // fare1A to fare2S on the parent line up with the buttons radio_1a to radio_2s.
                this.label.setText(this.parent.fare1A);
                // -1 is 0xFFFFFFFF, opaque white, and -12303292 is 0xFF444444, the value of
                // Color.DKGRAY.
                this.firstButton.setTextColor(-1);
            } else {
                // Each non-matching branch resets its own button, so the previously highlighted
                // one loses its color without any record of which one it was.
                this.firstButton.setTextColor(-12303292);
            }
            // The checks are separate ifs, not else-if, so all eight run on every change. An id
            // that matches none leaves the label unchanged and all buttons gray.
            if (checkedId == R.id.radio_2ac) {
                this.label.setText(this.parent.fare2A);
                this.secondButton.setTextColor(-1);
            } else {
                this.secondButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.radio_3ac) {
                this.label.setText(this.parent.fare3A);
                this.thirdButton.setTextColor(-1);
            } else {
                this.thirdButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.radio_3e) {
                this.label.setText(this.parent.fare3E);
                this.fourthButton.setTextColor(-1);
            } else {
                this.fourthButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.radio_cc) {
                this.label.setText(this.parent.fareCC);
                this.fifthButton.setTextColor(-1);
            } else {
                this.fifthButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.radio_fc) {
                this.label.setText(this.parent.fareFC);
                this.sixthButton.setTextColor(-1);
            } else {
                this.sixthButton.setTextColor(-12303292);
            }
            // radio_sleeper maps to fareSL, the one id whose name differs from its fare field.
            if (checkedId == R.id.radio_sleeper) {
                this.label.setText(this.parent.fareSL);
                this.seventhButton.setTextColor(-1);
            } else {
                this.seventhButton.setTextColor(-12303292);
            }
            if (checkedId == R.id.radio_2s) {
                this.label.setText(this.parent.fare2S);
                this.eighthButton.setTextColor(-1);
            } else {
                this.eighthButton.setTextColor(-12303292);
            }
        }
    }
}
