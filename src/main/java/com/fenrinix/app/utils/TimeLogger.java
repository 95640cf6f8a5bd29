/*
 * Measures wall-clock durations of named tasks. logStart records a start time under a name, logEnd
 * stamps the end on that same entry, and printLog writes every name with end minus start in
 * milliseconds as one debug log message.
 */
package com.fenrinix.app.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimeLogger{
    private Map<String, TaskEntry> tasks = new HashMap<>();

    private static class TaskEntry {
        long startTime;
        long endTime;

        TaskEntry(long startTime) {
            this.startTime = startTime;
        }

        void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * If logEnd never ran, endTime is still 0, so the result is the negated start time, e.g. a
         * start of 1000 gives -1000.
         */
        long getDuration() {
            return endTime - startTime;
        }
    }


    public void logStart(String taskName){
        long startTime = System.currentTimeMillis();
        // Starting a name again replaces its entry, discarding any earlier start and end.
        tasks.put(taskName, new TaskEntry(startTime));
    }

    public void logEnd(String taskName){
        long endTime = System.currentTimeMillis();
        TaskEntry taskEntry = tasks.get(taskName);
        if (taskEntry != null) {
            taskEntry.setEndTime(endTime);
        }else {
            Log.w("PerformanceLog", "End log called for unknown task: " + taskName);
        }
    }

    public void printLog(){
        StringBuilder logOutput = new StringBuilder();
        // The map is a HashMap, so the output order need not match the order in which tasks
        // started.
        synchronized (tasks) {
            for (Map.Entry<String, TaskEntry> entry : tasks.entrySet()) {
                String taskName = entry.getKey();
                long duration = entry.getValue().getDuration();
                logOutput.append(taskName).append(": Duration ").append(duration).append(" ms\n");
            }
        }
        Log.d("PerformanceLog", logOutput.toString());
    }
}
