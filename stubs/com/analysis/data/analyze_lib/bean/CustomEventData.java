// Stand-in for the analyze_lib data analysis SDK's custom event values (not served here): keeps
// the values the app sets so that AnalyzeAgent can log them.
package com.analysis.data.analyze_lib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEventData {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setId(String id) {
        values.put("id", id);
    }

    public void setType(String type) {
        values.put("type", type);
    }

    public void setName(String name) {
        values.put("name", name);
    }

    public void setMobile(String mobile) {
        values.put("mobile", mobile);
    }

    public void setArea(String area) {
        values.put("area", area);
    }

    public void setCity_id(String cityId) {
        values.put("city_id", cityId);
    }

    public void setLatitude(String latitude) {
        values.put("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        values.put("longitude", longitude);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
