/*
 * Holds the index screen title and three entry labels; LogingActivity compares its login title
 * with czfText and ygdwText to choose the login call.
 */
package edition.lkapp.index.model;

public class IndexViewModel {

    public static String indexTitle = "社会信息基础工作入口";

    private static final String [] buttonsText = {"出租房主申报中心","用工单位申报入口","社区人员管理入口"};

    public static String czfText = buttonsText[0];//"出租房主申报中心"

    public static String ygdwText = buttonsText[1];

    public static String sqryText = buttonsText[2];


}
