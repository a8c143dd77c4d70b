/*
 * Keeps the class strip's fare label in step with the checked class button. The constructor fixes
 * the order of the eight buttons, and onCheckedChanged lists the task's eight fare fields in the
 * same order, so index i pairs a button with its fare. The checked button's fare goes into the
 * label, and that button gets a different text colour from all the others.
 */
package com.fensabex.railways.pnr;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensabex.railways.pnr.Segmented.SegmentedRadioGroup;

/**
 * Class strip of SeatQueryResult: highlights the checked class button and shows that class's fare
 * from the search task in the fare label.
 */
final class ClassSelectionListener implements RadioGroup.OnCheckedChangeListener {
    final SeatQueryResult.SearchTrainTask task;
    final SegmentedRadioGroup group;
    final TextView fareText;
    final RadioButton[] buttons;

    ClassSelectionListener(SeatQueryResult.SearchTrainTask task, SegmentedRadioGroup group, TextView fareText,
                           RadioButton class1A, RadioButton class2A, RadioButton class3A, RadioButton class3E,
                           RadioButton classCC, RadioButton classFC, RadioButton classSL, RadioButton class2S) {
        this.task = task;
        this.group = group;
        this.fareText = fareText;
        this.buttons = new RadioButton[]{class1A, class2A, class3A, class3E, classCC, classFC, classSL, class2S};
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ignores change events from any group other than the one given to the constructor.
        if (radioGroup != this.group) {
            return;
        }
        // The fares are read again on every change, so values the task sets after construction are
        // still shown.
        String[] fares = {task.fare1A, task.fare2A, task.fare3A, task.fare3E, task.fareCC, task.fareFC, task.fareSL, task.fare2S};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getId() == checkedId) {
                fareText.setText(fares[i]);
                buttons[i].setTextColor(-1);
            } else {
                buttons[i].setTextColor(-12303292);
            }
        }
    }
}
