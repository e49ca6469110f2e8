/*
 * Read-only holder for the settings sent after a role enters a server: report levels, stages, a
 * text and link, float-button positions for each orientation, and a red-bag URL with its switch.
 * There are no setters, so only reflection-based parsing fills these fields.
 */
package com.galneza.remote.bean;

/**
 * 进入区服后下发的配置：上报等级、阶段、文案、浮标位置、红包
 */
public class UserConfigBean {
    private String reportLevels; // "10_20_30"
    private String stages; // "a|b"
    private String configText;
    private String configLink;
    /**
     * Positions are plain ints with no unit conversion here; Gson leaves a missing position at 0.
     */
    private int landscapeX;
    private int landscapeY;
    private int portraitX;
    private int portraitY;
    private String floatSwitch;
    private String redBagUrl;
    private String redBagDialogSwitch;

    public String getReportLevels() {
        return reportLevels;
    }

    public String getStages() {
        return stages;
    }

    public String getConfigText() {
        return configText;
    }

    public String getConfigLink() {
        return configLink;
    }

    public int getLandscapeX() {
        return landscapeX;
    }

    public int getLandscapeY() {
        return landscapeY;
    }

    public int getPortraitX() {
        return portraitX;
    }

    public int getPortraitY() {
        return portraitY;
    }

    public String getFloatSwitch() {
        return floatSwitch;
    }

    public String getRedBagUrl() {
        return redBagUrl;
    }

    public String getRedBagDialogSwitch() {
        return redBagDialogSwitch;
    }
}
