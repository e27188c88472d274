/*
 * Lists the two home-screen operations SqryIndexActivity implements: filling the tool grid and
 * building the scroll cards.
 */
package edition.lkapp.sqry.view;

import edition.framwork.pojo.SqryIndexToolData;

import java.util.List;

public interface SqryIndexView {
    /**
     * 设置工具数据
     */
    void setToolsData(List<SqryIndexToolData> data);

    /**
     * 初始化ScrollView
     */
    void initScrollView();
}
