package com.fenrinix.ui.model;

/**
 * One option row of a compose form: its label, the value typed in and an optional picked image.
 */
public class FormFieldOption {
    private String label;
    private String optionValue;
    private String filePath;

    public FormFieldOption(String label, String optionValue) {
        this.label = label;
        this.optionValue = optionValue;
    }

    public String getLabel() {
        return label;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
