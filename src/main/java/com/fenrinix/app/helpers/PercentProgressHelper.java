/*
 * Turns entries processed one by one into calls of onPercentIncrease, roughly one per percent, so
 * a listener can step a progress display from 0 to 100.
 */
package com.fenrinix.app.helpers;

public class PercentProgressHelper {
    int totalEntries;
    double reqdEntriesForProgress;
    int totalProgressed = 0;

    IProgressAlert progressAlert;
    double currentEntriesCount = 0;

    public PercentProgressHelper(int totalEntries, IProgressAlert progressAlert) {
        this.totalEntries = totalEntries;
        this.progressAlert = progressAlert;
        // Percent per entry: 4 entries give 25.0, 3 give 33.33, 200 give 0.5.
        reqdEntriesForProgress = (1.0/totalEntries)*100;
    }

    public void onNewEntry() {
        if (reqdEntriesForProgress == 1.0) {
            progressAlert.onPercentIncrease();
            totalProgressed++;
        } else {
            if (reqdEntriesForProgress > 1.0) {
                // The fraction is dropped, so with 3 entries each entry fires 33 calls, leaving
                // totalProgressed at 99 after the last one.
                for (int i = 0; i < (int) reqdEntriesForProgress; i++) {
                    progressAlert.onPercentIncrease();
                    totalProgressed++;
                }
            } else if (reqdEntriesForProgress < 1.0) {
                // Below one percent per entry, fractions build up; at 0.5, every second entry
                // fires once and the count resets to 0.
                currentEntriesCount += reqdEntriesForProgress;
                if (currentEntriesCount >= 1) {
                    progressAlert.onPercentIncrease();
                    currentEntriesCount = 0;
                    totalProgressed++;
                }
            }

        }
    }

    public void onFinishingEntries() {
        // Fires until totalProgressed reaches 101, so after the 99 above it makes two more calls.
        while(totalProgressed<=100){
            progressAlert.onPercentIncrease();
            totalProgressed++;
        }
    }

    public interface IProgressAlert {
        void onPercentIncrease();
    }
}
