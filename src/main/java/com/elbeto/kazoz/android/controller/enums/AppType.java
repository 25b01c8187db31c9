package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

/**
 * The builds of the app (AppUtils.getAppType() tells which one this is). A oneOperator build
 * serves a single operator: the country and operator values below replace the country and
 * operator lists, and requests carry the secure token. tab_color and selected_tab_color are the
 * text colours of the detail screens' tab strips.
 */
public enum AppType {
    /**
     * Jordan, one operator.
     */
    ZOOM(true, MenuType.SCROLL, R.color.gray_linear_inactive, R.color.redPrimary, "62", "jo", "962", null, "079", "79"),
    KAZOZ(false, MenuType.SCROLL, R.color.gray_linear_inactive, R.color.redPrimary, null, null, null, null, "", null),
    PLUS(false, MenuType.SLIDE, R.color.gray_linear_inactive, R.color.redPrimary, null, null, null, null, "", null);

    public boolean oneOperator;
    public MenuType menuType;
    public int tab_color;
    public int selected_tab_color;
    public String countryId;
    public String countryCode;
    public String countryPrefix;
    public String operatorId;
    /**
     * A local number must start with it (SubMsisdnFragment), so "" lets any number through.
     */
    public String operatorPrefix;
    public String pinCode;

    AppType(boolean oneOperator, MenuType menuType, int tab_color, int selected_tab_color, String countryId, String countryCode,
            String countryPrefix, String operatorId, String operatorPrefix, String pinCode) {
        this.oneOperator = oneOperator;
        this.menuType = menuType;
        this.tab_color = tab_color;
        this.selected_tab_color = selected_tab_color;
        this.countryId = countryId;
        this.countryCode = countryCode;
        this.countryPrefix = countryPrefix;
        this.operatorId = operatorId;
        this.operatorPrefix = operatorPrefix;
        this.pinCode = pinCode;
    }
}
