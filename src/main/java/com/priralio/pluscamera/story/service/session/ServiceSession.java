/*
 * Holds two string values in one lazily created shared instance, so every caller of getInstance
 * reads and writes the same pair; both stay null until set.
 */
package com.priralio.pluscamera.story.service.session;

public class ServiceSession {
    private static ServiceSession instance = null;
    private String first_value;
    private String second_value;

    public static ServiceSession getInstance() {
        if (instance == null) {
            instance = new ServiceSession();
        }
        return instance;
    }

    public String getFirstValue() {
        return first_value;
    }

    public void setFirstValue(String first_value) {
        this.first_value = first_value;
    }

    public String getSecondValue() {

        return second_value;
    }

    public void setSecondValue(String second_value) {
        this.second_value = second_value;
    }
}
