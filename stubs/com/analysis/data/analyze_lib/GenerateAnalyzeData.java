// Stand-in for the analyze_lib data analysis SDK (not served here): the callback through which
// the app supplies the network type and user id that go with each event.
package com.analysis.data.analyze_lib;

public final class GenerateAnalyzeData {

    private GenerateAnalyzeData() {
    }

    public interface OnSendEventDataListenr {
        String getNetType();

        String getWJ_Uid();
    }
}
